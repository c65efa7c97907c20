/*
 * Carries one font entry as six strings and a sequence number, all null until their setters run.
 */
package com.huawei.associate.bean;

public class BeautyFont {
	private String fontName;
	private String fontSquare;
	private String fontAll;
	private String fontTTF;
	private String fontRadius;

	private String fontId;

	/**
	 * Boxed Integer, so it stays null when never set; unboxing it to int, for example to sort
	 * fonts by seq, would then throw a NullPointerException.
	 */
	private Integer seq;

	/**
	 * The no-argument constructor leaves every field null, so the object is filled only through
	 * the setters.
	 */
	public BeautyFont() {
	}

	public String getFontAll() {
		return fontAll;
	}

	public String getFontId() {
		return fontId;
	}

	public String getFontName() {
		return fontName;
	}

	public String getFontRadius() {
		return fontRadius;
	}

	public String getFontSquare() {
		return fontSquare;
	}

	public String getFontTTF() {
		return fontTTF;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setFontAll(String fontAll) {
		this.fontAll = fontAll;
	}

	public void setFontId(String fontId) {
		this.fontId = fontId;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setFontRadius(String fontRadius) {
		this.fontRadius = fontRadius;
	}

	public void setFontSquare(String fontSquare) {
		this.fontSquare = fontSquare;
	}

	public void setFontTTF(String fontTTF) {
		this.fontTTF = fontTTF;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}
}
