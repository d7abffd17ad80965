/*
 * Wraps a result string, marking its output format as LATTICE when format is 1 and as NBEST for
 * any other value.
 */
package jp.co.weltalin.android.yjvoice;

public class YJVOLatticeResult extends YJVOResult {
    public YJVOLatticeResult(int format, String nbest) {
        if (format == 1) {
            this.outputFormat = OutputFormat.LATTICE;
        } else {
            this.outputFormat = OutputFormat.NBEST;
        }
        this.result = nbest;
    }
}
