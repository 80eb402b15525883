package com.lanvarel.aradlibrary.Classes;

/**
 * The chars typed into the slots of a c_EditText_Mask, without the mask's literals.
 */
public class RawText {

    private String text = "";

    /**
     * Removes the chars from range start up to (not including) range end. An end at or past the
     * text length removes everything from start on.
     */
    public void subtractFromString(a_Range range) {
        String firstPart = "";
        String lastPart = "";
        // A start of 0 or less (-1 before a range is set) keeps nothing in front of the removed
        // part.
        if (range.getStart() > 0 && range.getStart() <= text.length())
            firstPart = text.substring(0, range.getStart());
        // An end of -1 also drops everything after start.
        if (range.getEnd() >= 0 && range.getEnd() < text.length())
            lastPart = text.substring(range.getEnd());
        text = firstPart + lastPart;
    }

    /**
     * Inserts toAdd at position, keeping at most maxLength chars in all; chars that do not fit are
     * dropped. A position past the end appends.
     * @return how many chars were inserted.
     */
    public int addToString(String toAdd, int position, int maxLength) {
        if (toAdd == null || toAdd.isEmpty())
            return 0;
        // Clamped, so a negative position inserts at the front and a large one appends.
        position = Math.max(0, Math.min(position, text.length()));
        // Free room, never below zero. E.g. 5 chars with maxLength 8 leave room for 3.
        int count = Math.max(0, Math.min(toAdd.length(), maxLength - text.length()));
        text = text.substring(0, position) + toAdd.substring(0, count) + text.substring(position);
        return count;
    }

    public String getText() {
        return text;
    }

    public int length() {
        return text.length();
    }

    public char charAt(int position) {
        return text.charAt(position);
    }
}
