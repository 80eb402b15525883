package com.lanvarel.aradlibrary.Classes;

/**
 * A span of raw-text indices for c_EditText_Mask: start is the first index, end the index the
 * span stops before. Both start at -1 (no index yet).
 */
public class a_Range {

    /**
     * An unset -1 start removes from the front in RawText.subtractFromString, and an unset -1 end
     * removes up to the text's end.
     */
    private int start = -1;
    private int end = -1;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
