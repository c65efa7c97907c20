#!/usr/bin/env python3
"""Development commands for a tree that compiles only in part.

  python3 build/tree.py errors    every compile error of the whole tree, nothing left out, grouped by file
  python3 build/tree.py exclude   recompute the pom's exclusion lists: leave out each file with an error,
                                  compile again, repeat until clean; then rewrite pom.xml
  python3 build/tree.py check PATH...
                                  quick check of some files or folders: runs aapt, then compiles them against
                                  the whole tree's sources (-sourcepath) and prints their errors

TREE_WORK=target/tree-NAME gives a run its own work folder, so that several can run at once.
"""
import collections
import glob
import os
import re
import shutil
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SOURCE_ROOTS = ["001_com/src/main/java", "002_galnolia/src/main/java", "stubs/src/main/java"]
GENERATED = "target/generated-sources/aapt"
WORK = os.environ.get("TREE_WORK", "target/tree")
KOTLIN_VERSION = "2.2.10"
ERROR = re.compile(r"^(?:e: )?(?:file://)?([^:\s][^:]*\.(?:java|kt)):(\d+)(?::\d+)?: error: (.*)$")


def run(cmd, **kw):
    return subprocess.run(cmd, cwd=ROOT, text=True, capture_output=True, **kw)


def prepare():
    """Resolves the dependencies, unpacks the AARs and runs aapt (maven's generate-sources)."""
    r = run(["mvn", "-B", "-q", "generate-sources"])
    if r.returncode:
        sys.exit(r.stdout + r.stderr)
    return classpath()


def classpath():
    """The dependencies maven resolved and the AARs' jars; and lombok's jar, the one annotation processor."""
    cp = open(os.path.join(ROOT, "target/classpath.txt")).read().strip().split(os.pathsep)
    cp += glob.glob(os.path.join(ROOT, "target/aar/*/classes.jar"))
    cp += glob.glob(os.path.join(ROOT, "target/aar/*/libs/*.jar"))
    lombok = [p for p in cp if "/lombok-" in p]
    return cp, lombok


def kotlin_compiler():
    d = os.path.join(ROOT, WORK, "kotlinc")
    out = os.path.join(d, "cp.txt")
    if not os.path.exists(out):
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local</groupId><artifactId>kotlinc</artifactId><version>1</version><dependencies><dependency>
<groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>{KOTLIN_VERSION}</version>
</dependency></dependencies></project>""")
        r = subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.outputFile=cp.txt"],
                           cwd=d, text=True, capture_output=True)
        if r.returncode:
            sys.exit(r.stdout + r.stderr)
    return open(out).read().strip()


def sources():
    java, kt = [], []
    for root in SOURCE_ROOTS:
        for dirpath, _, files in os.walk(os.path.join(ROOT, root)):
            for f in files:
                p = os.path.join(dirpath, f)
                if f.endswith(".java"):
                    java.append(p)
                elif f.endswith(".kt"):
                    kt.append(p)
    generated = [os.path.join(dp, f) for dp, _, fs in os.walk(os.path.join(ROOT, GENERATED)) for f in fs
                 if f.endswith(".java")]
    return sorted(java), sorted(kt), generated


def parse(output):
    errors = collections.defaultdict(list)
    lines = output.splitlines()
    for i, line in enumerate(lines):
        m = ERROR.match(line)
        if m:
            message = m.group(3)
            for follow in lines[i + 1:i + 5]:  # javac names the missing symbol a few lines below
                if follow.lstrip().startswith("symbol:"):
                    message += " " + " ".join(follow.split())
                    break
            errors[os.path.realpath(os.path.join(ROOT, m.group(1)))].append(f"{m.group(2)}: {message}")
    return errors


def argfile(name, items):
    p = os.path.join(ROOT, WORK, name)
    with open(p, "w") as f:
        f.write("\n".join('"%s"' % i.replace("\\", "\\\\") for i in items))
    return "@" + p


def compile_kotlin(kt, java, generated, cp):
    out = os.path.join(ROOT, WORK, "kotlin")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    if not kt:
        return {}, out
    r = run(["java", "-Xmx6g", "-cp", kotlin_compiler(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
             "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-classpath", os.pathsep.join(cp), "-d", out,
             argfile("kotlin.args", kt + java + generated)])
    errors = parse(r.stdout + r.stderr)
    if r.returncode and not errors:
        sys.exit("kotlinc failed:\n" + r.stdout + r.stderr)
    return errors, out


def compile_java(java, generated, cp, lombok, kotlin_out):
    out = os.path.join(ROOT, WORK, "classes")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    r = run(["javac", "-J-Xmx8g", "--release", "17", "-encoding", "UTF-8", "-nowarn", "-Xmaxerrs", "200000",
             "-Xmaxwarns", "0", "-XDshould-stop.ifError=FLOW", "-processorpath", os.pathsep.join(lombok),
             "-cp", os.pathsep.join(cp + [kotlin_out]), "-d", out, argfile("java.args", java + generated)])
    errors = parse(r.stdout + r.stderr)
    if r.returncode and not errors:
        sys.exit("javac failed:\n" + r.stdout + r.stderr)
    return errors


def relative(p):
    p = os.path.relpath(p, ROOT)
    for root in SOURCE_ROOTS:
        if p.startswith(root + "/"):
            return p[len(root) + 1:]
    return p


def check_command():
    r = run(["mvn", "-B", "-q", "initialize"])
    if r.returncode:
        sys.exit(r.stdout + r.stderr)
    aapt = os.path.join(ROOT, WORK, "aapt")
    r = run(["bash", "build/aars.sh", aapt])
    if r.returncode:
        sys.exit(r.stdout + r.stderr)
    cp, lombok = classpath()
    cp.append(os.path.join(ROOT, "target/classes"))  # the last build: Kotlin classes, AAR classes
    files = []
    for arg in sys.argv[2:]:
        p = os.path.abspath(arg)
        files += [os.path.join(dp, f) for dp, _, fs in os.walk(p) for f in fs if f.endswith(".java")] \
            if os.path.isdir(p) else [p]
    out = os.path.join(ROOT, WORK, "check")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    r = run(["javac", "-J-Xmx3g", "--release", "17", "-encoding", "UTF-8", "-nowarn", "-Xmaxerrs", "200000",
             "-XDshould-stop.ifError=FLOW", "-implicit:none", "-processorpath",
             os.pathsep.join(lombok), "-cp", os.pathsep.join(cp), "-sourcepath",
             os.pathsep.join([os.path.join(ROOT, s) for s in SOURCE_ROOTS] + [aapt]), "-d", out,
             argfile("check.args", files)])
    errors = parse(r.stdout + r.stderr)
    mine = {f: e for f, e in errors.items() if f in set(map(os.path.realpath, files))}
    for f, errs in sorted(mine.items()):
        print(f"== {os.path.relpath(f, ROOT)} ({len(errs)})")
        for e in errs:
            print("   " + e)
    print(f"{sum(map(len, mine.values()))} errors in {len(mine)} of {len(files)} files")


def errors_command():
    cp, lombok = prepare()
    java, kt, generated = sources()
    kerr, kout = compile_kotlin(kt, java, generated, cp)
    jerr = compile_java(java, generated, cp, lombok, kout)
    total = 0
    for f, errs in sorted({**kerr, **jerr}.items()):
        print(f"== {os.path.relpath(f, ROOT)} ({len(errs)})")
        for e in errs:
            print("   " + e)
        total += len(errs)
    print(f"{total} errors in {len(kerr) + len(jerr)} files ({len(kerr)} Kotlin) of {len(java) + len(kt)}")


def exclude_command():
    cp, lombok = prepare()
    java, kt, generated = sources()
    java, kt = set(java), set(kt)
    while True:
        while True:
            kerr, kout = compile_kotlin(sorted(kt), sorted(java), generated, cp)
            if not kerr:
                break
            kt -= set(kerr)
            print(f"kotlin: {len(kerr)} files left out, {len(kt)} remain", flush=True)
        jerr = compile_java(sorted(java), generated, cp, lombok, kout)
        if not jerr:
            break
        java -= set(jerr)
        print(f"java: {len(jerr)} files left out, {len(java)} remain", flush=True)
        if len(jerr) < 5:
            for f, errs in jerr.items():
                print(f"   {relative(f)}: {errs[0]}", flush=True)
    all_java, all_kt, _ = sources()
    left_java = sorted(relative(p) for p in all_java if p not in java)
    pom_path = os.path.join(ROOT, "pom.xml")
    pom = open(pom_path).read()
    ex = "".join(f"\n                        <exclude>{p}</exclude>" for p in left_java)
    pom = re.sub(r"(<!-- EXCLUDES:[^>]*-->).*?(\n\s*<!-- /EXCLUDES -->)", lambda m: m.group(1) + ex + m.group(2),
                 pom, flags=re.S)
    ks = "".join(f"\n                                <sourceDir>${{project.basedir}}/{os.path.relpath(p, ROOT)}</sourceDir>"
                 for p in sorted(kt))
    pom = re.sub(r"(<!-- KOTLIN-SOURCES:[^>]*-->).*?(\n\s*<!-- /KOTLIN-SOURCES -->)",
                 lambda m: m.group(1) + ks + m.group(2), pom, flags=re.S)
    open(pom_path, "w").write(pom)
    print(f"built: {len(java)} Java, {len(kt)} Kotlin files; left out: {len(left_java)} Java, "
          f"{len(all_kt) - len(kt)} Kotlin")


if __name__ == "__main__":
    {"errors": errors_command, "exclude": exclude_command, "check": check_command}.get(sys.argv[1] if len(sys.argv) > 1 else "",
                                                               lambda: sys.exit(__doc__))()
