/*
 * Builds one module's link data: addLink adds either a bare name or a name-and-position map, and
 * build() wraps the list under _cl_module.
 */
package jp.co.weltalin.android.customlog;

/**
 * 1つのモジュールのリンクデータを組み立てる
 * <p>
 * build() の結果は CustomLogSender.trackViewWithPage() などに渡す ParamList の要素になる:
 * {"_cl_module": module, "links": [link名, または {"name": link名, "params": {"_cl_position": 位置}}]}
 */
public class LinkModuleBuilder {
    private final String module;
    private final ParamList<Object> links = new ParamList<Object>();

    public LinkModuleBuilder(String module) {
        this.module = module;
    }

    /**
     * 位置を持たないリンクを追加する
     */
    public void addLink(String link) {
        links.add(link);
    }

    /**
     * 表示位置つきのリンクを追加する
     */
    public void addLink(String link, String position) {
        ParamMap params = new ParamMap();
        params.put("_cl_position", position);
        ParamMap linkMap = new ParamMap();
        linkMap.put("name", link);
        linkMap.put("params", params);
        links.add(linkMap);
    }

    public ParamMap build() {
        ParamMap moduleMap = new ParamMap();
        moduleMap.put("_cl_module", module);
        // The live list is stored, not a copy, so links added after build() also appear in the
        // built map.
        moduleMap.put("links", links);
        return moduleMap;
    }
}
