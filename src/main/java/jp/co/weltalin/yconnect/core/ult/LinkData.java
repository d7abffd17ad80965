package jp.co.weltalin.yconnect.core.ult;

import java.util.ArrayList;
import java.util.List;

/**
 * The links of one section of a screen, as (slk, pos) pairs, for the view and click logs.
 */
public class LinkData {

    private final String sec;
    private final List<String[]> links = new ArrayList<>();

    public LinkData(String sec) {
        this.sec = sec;
    }

    public void add(String slk, String pos) {
        links.add(new String[]{slk, pos});
    }
}
