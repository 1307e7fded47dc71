// Android build steps that Maven has no plugin for here (run by gmavenplus at generate-sources):
// AAR classes onto the class path, R and the resource table from Debian's aapt, library R classes,
// the native stand-in from gcc, extra source roots and Robolectric's test_config.properties.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def out = new File(project.build.directory)
def gen = new File(out, 'generated-sources/r')
def run = { List cmd ->
    def p = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
    def text = p.inputStream.text
    if (p.waitFor() != 0) throw new RuntimeException("${cmd[0]} failed:\n$text")
}

// AARs: unpack, put classes.jar on the class path, keep res/ for aapt (dependents first)
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
def libs = []
project.artifacts.findAll { it.type == 'aar' }.sort { it.dependencyTrail?.size() ?: 0 }.each { a ->
    def dir = new File(out, "aars/${a.groupId}.${a.artifactId}")
    if (!dir.exists()) {
        dir.mkdirs()
        new java.util.zip.ZipFile(a.file).withCloseable { z ->
            z.entries().findAll { !it.directory }.each { e ->
                def f = new File(dir, e.name)
                f.parentFile.mkdirs()
                f.bytes = z.getInputStream(e).bytes
            }
        }
        // aapt 10 does not read some aapt2 syntax of these AARs: rewrite it in the copies
        def res = new File(dir, 'res')
        if (res.exists()) res.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def t = f.getText('UTF-8')
            def n = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
                    .replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
            if (f.parentFile.name.startsWith('layout')) n = n.replace('"@id/', '"@+id/')
            if (n != t) f.setText(n, 'UTF-8')
        }
    }
    def jar = new File(dir, 'classes.jar')
    a.file = jar
    a.artifactHandler = handler
    libs << dir
}

// R for the app and the resource table
gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml'), '-I', project.properties['framework.res'],
           '-S', new File(base, 'src/main/res')]
libs.each { if (new File(it, 'res').exists()) cmd += ['-S', new File(it, 'res')] }
cmd += ['-J', gen, '-F', new File(out, 'resources.ap_'), '--output-text-symbols', out]
run(cmd)

// Library R classes, with the app's ids
def ids = [:]
new File(out, 'R.txt').eachLine { l ->
    def p = l.split(' ', 4)
    ids["${p[0]} ${p[1]} ${p[2]}"] = p[3]
}
libs.each { dir ->
    def txt = new File(dir, 'R.txt')
    if (!txt.exists() || txt.length() == 0) return
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    def types = [:].withDefault { [] }
    txt.eachLine { l ->
        def p = l.split(' ', 4)
        def v = ids["${p[0]} ${p[1]} ${p[2]}"]
        if (v != null) types[p[1]] << "public static final ${p[0]} ${p[2]} = $v;"
    }
    def src = new File(gen, pkg.replace('.', '/') + '/R.java')
    src.parentFile.mkdirs()
    src.text = "package $pkg;\npublic final class R {\n" + types.collect { t, f ->
        "public static final class $t {\n${f.join('\n')}\n}"
    }.join('\n') + '\n}\n'
}

// Native stand-in for the app's bridge library
def nat = new File(out, 'native')
nat.mkdirs()
def jdk = new File(System.getProperty('java.home'))
run(['gcc', '-shared', '-fPIC', '-O2', "-I${jdk}/include", "-I${jdk}/include/linux",
     '-o', new File(nat, 'libbridge.so'), new File(base, 'stubs/bridge/bridge.c')])

// Source roots: generated R, the stand-ins compiled with the app, and the API stand-in for tests
project.addCompileSourceRoot(gen.path)
['databinding', 'versionchecklib', 'engine'].each { project.addCompileSourceRoot(new File(base, "stubs/$it").path) }
project.addTestCompileSourceRoot(new File(base, 'stubs/api-server').path)

// Robolectric reads the manifest and resource table from here
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml')}\n" +
        "android_resource_apk=${new File(out, 'resources.ap_')}\n" +
        "android_custom_package=com.creamdata.clash\n"
