"""Generates ViewBinding classes from the layouts, as Android's build does: one class a layout,
a field a view id, a nested binding for an <include> with an id.
The package of each layout is the module named by a word of its file name."""
import os, re, sys
import xml.etree.ElementTree as ET

MODULES = {"splace": "module_splash", "main": "module_main", "note": "module_note", "lyric": "hplyricslibrary"}
ANDROID = "{http://schemas.android.com/apk/res/android}"
VIEW_PACKAGE = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
                "TextureView": "android.view", "WebView": "android.webkit"}


def package(layout):
    word = next(w for w in layout.split("_") if w in MODULES)
    return "com.evraria." + MODULES[word]


def camel(name):
    return "".join(p[:1].upper() + p[1:] for p in name.split("_"))


def field(name):
    c = camel(name)
    return c[:1].lower() + c[1:]


def main(layouts, out):
    for file in sorted(os.listdir(layouts)):
        layout = file[:-4]
        pkg, cls = package(layout), camel(layout) + "Binding"
        fields = []
        for e in ET.parse(os.path.join(layouts, file)).iter():
            vid = e.get(ANDROID + "id")
            if not vid:
                continue
            name = field(re.sub(r"^@\+?id/", "", vid))
            if e.tag == "include":
                inc = e.get("layout").split("/")[1]
                type_ = package(inc) + ".databinding." + camel(inc) + "Binding"
                fields.append((type_, name, f"{type_}.bind(root.findViewById(R.id.{vid.split('/')[1]}))"))
            else:
                tag = e.tag if "." in e.tag else VIEW_PACKAGE.get(e.tag, "android.widget") + "." + e.tag
                fields.append((tag, name, f"root.findViewById(R.id.{vid.split('/')[1]})"))
        d = os.path.join(out, *pkg.split("."), "databinding")
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, cls + ".java"), "w") as f:
            f.write(f"package {pkg}.databinding;\n\nimport {pkg}.R;\n\n"
                    f"public final class {cls} implements androidx.viewbinding.ViewBinding {{\n"
                    "    private final android.view.View rootView;\n")
            f.writelines(f"    public final {t} {n};\n" for t, n, _ in fields)
            f.write(f"\n    private {cls}(android.view.View root) {{\n        rootView = root;\n")
            f.writelines(f"        {n} = {v};\n" for _, n, v in fields)
            f.write("    }\n\n    @Override\n    public android.view.View getRoot() {\n        return rootView;\n    }\n\n"
                    f"    public static {cls} inflate(android.view.LayoutInflater inflater) {{\n"
                    "        return inflate(inflater, null, false);\n    }\n\n"
                    f"    public static {cls} inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {{\n"
                    f"        android.view.View root = inflater.inflate(R.layout.{layout}, parent, false);\n"
                    "        if (attach) {\n            parent.addView(root);\n        }\n        return bind(root);\n    }\n\n"
                    f"    public static {cls} bind(android.view.View root) {{\n        return new {cls}(root);\n    }}\n}}\n")


main(sys.argv[1], sys.argv[2])
