package com.huawei.graphicengine.encode;

/**
 * 直线方程系数
 *
 */
public class LineCoefficients {
    // 直线方程系数A
    public float coefA;
    
    // 直线方程系数B
    public float coefB;
    
    // 直线方程系数C
    public float coefC;
    
    /**
     * 直线方程系数构造函数
     *
     * @param coefA 直线方程系数A
     * @param coefB 直线方程系数B
     * @param coefC 直线方程系数C
     */
    public LineCoefficients(float coefA, float coefB, float coefC) {
        // Coefficients of a line in the form A*x + B*y + C = 0; nothing here forces A and B to be
        // non-zero together.
        this.coefA = coefA;
        this.coefB = coefB;
        this.coefC = coefC;
    }

    /**
     * 获取直线方程系数C
     *
     * @return 直线方程系数C
     */
    public float getCoefC() {
        return coefC;
    }

    /**
     * 获取直线方程系数A
     *
     * @return 直线方程系数A
     */
    public float getCoefA() {
        // The fields are public and mutable, so a getter returns whatever value was last assigned.
        return coefA;
    }

    /**
     * 获取直线方程系数B
     *
     * @return 直线方程系数B
     */
    public float getCoefB() {
        return coefB;
    }
}
