/*
 * Collects a module name, optional module parameters and links; build() fixes them into a
 * ViewLink, which CustomLogger.logView turns into JSON.
 */
package jp.co.weltalin.android.customlog;

import java.util.ArrayList;
import java.util.List;

/**
 * ビューログの1モジュール分 (モジュール名、モジュールのパラメータ、リンク) を組み立てる
 */
class ViewLinkBuilder {
    private String module;
    private LogParams moduleParams;
    private final List<Link> links = new ArrayList<Link>();

    void setModule(String module) {
        // Clears parameters left by an earlier setModuleWithParams.
        this.module = module;
        this.moduleParams = null;
    }

    void setModuleWithParams(String module, LogParams params) {
        this.module = module;
        this.moduleParams = params;
    }

    /**
     * @param params null ならパラメータなしのリンク
     */
    void addLink(String name, LogParams params) {
        links.add(new Link(name, params));
    }

    ViewLink build() {
        // Copies the link list, so links added later do not change this ViewLink; the LogParams
        // objects are shared, not copied.
        return new ViewLink(module, moduleParams, new ArrayList<Link>(links));
    }

    static class Link {
        final String name;
        final LogParams params;

        Link(String name, LogParams params) {
            this.name = name;
            this.params = params;
        }
    }

    /**
     * 組み立て済みのモジュール。module はモジュール名が与えられなかった場合 null
     */
    static class ViewLink {
        final String module;
        final LogParams moduleParams;
        final List<Link> links;

        ViewLink(String module, LogParams moduleParams, List<Link> links) {
            this.module = module;
            this.moduleParams = moduleParams;
            this.links = links;
        }
    }
}
