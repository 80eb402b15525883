/*
 * Masked text field. In the mask, each charRepresentation char marks one input slot and every
 * other char is a fixed literal. The view is its own TextWatcher: beforeTextChanged removes the
 * replaced span from the RawText buffer, onTextChanged filters and inserts the typed chars, and
 * afterTextChanged rebuilds the display from mask plus buffer and places the cursor. maskToRaw and
 * rawToMask translate between display and buffer indices. cleanUp must run, through the mask
 * attribute or setMask, before any edit, because the watcher and selection code read the state it
 * creates.
 */
package com.lanvarel.aradlibrary.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvarel.aradlibrary.Classes.RawText;
import com.lanvarel.aradlibrary.Classes.a_Range;
import com.lanvarel.aradlibrary.Public.c_Font;
import com.lanvarel.aradlibrary.Public.c_Text;
import com.lanvarel.aradlibrary.R;

public class c_EditText_Mask extends AppCompatEditText implements TextWatcher {

    public static final String SPACE = " ";
    /**
     * Read from a_textTypeMask, and -1 when absent. It picks the c_Font typeface and the numeric
     * keyboard.
     */
    public int a_textType = -1;

    /**
     * False while cleanUp rebuilds state. Until it is true, onSelectionChanged passes moves
     * straight through and onTextChanged leaves the cursor target alone.
     */
    private boolean initialized;
    /**
     * The three watcher callbacks of one edit raise these flags in order, and afterTextChanged
     * lowers them together at its end. Because all flags are still up when afterTextChanged calls
     * setText, the callbacks that setText triggers do nothing.
     */
    private boolean editingBefore;
    private boolean editingOnChanged;
    private boolean editingAfter;
    /**
     * Raised when an edit starts after the last slot. onTextChanged then adds nothing, and
     * afterTextChanged clears the flag.
     */
    private boolean ignore;
    // edit types
    private String mask;
    private char charRepresentation;
    /**
     * Whitelist applied by clear; null keeps every char that deniedChars does not remove.
     */
    private String allowedChars;
    private String deniedChars;
    /**
     * When true and a hint exists, empty slots keep showing hint chars even after typing starts.
     */
    private boolean keepHint;
    /**
     * The caller's listener. The internal listener installed in cleanUp forwards every focus
     * change to it.
     */
    private View.OnFocusChangeListener focusChangeListener;

    // current cursor position
    private int selection;

    // Mask position to raw position helper
    private int[] maskToRaw;
    // Raw position to mask position helper
    private int[] rawToMask;

    /**
     * False means the next selection change is snapped onto a slot. It is set after one snap and
     * reset by afterTextChanged and on focus gain, so the cursor they place is snapped again.
     */
    private boolean selectionChanged;

    /**
     * Holds the typed chars without the literals; each cleanUp replaces it with a new empty
     * buffer.
     */
    private RawText rawText;

    /**
     * Display index of the last slot; for mask "##-##" it is 4.
     */
    private int lastValidMaskPosition;
    /**
     * Number of slots, used as the cap passed to addToString; "##-##" gives 4.
     */
    protected int maxRawLength;

    public c_EditText_Mask(Context context){
        super(context);
        // This constructor reads no attributes, so the font uses type -1 and no mask is set.
        // setMask must be called before the text is edited.
        if (!isInEditMode()) {
            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }
        init();
    }

    public c_EditText_Mask(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs first, so the masking watcher is registered ahead of any c_Text watcher added
        // in the switch below and runs before it on each change.
        init();

        final TypedArray viewAttributes = context.obtainStyledAttributes(attrs, R.styleable.c_EditText_Mask);
        mask = viewAttributes.getString(R.styleable.c_EditText_Mask_mask);
        allowedChars = viewAttributes.getString(R.styleable.c_EditText_Mask_allowed_chars);
        deniedChars = viewAttributes.getString(R.styleable.c_EditText_Mask_denied_chars);

        final String representation = viewAttributes.getString(R.styleable.c_EditText_Mask_char_representation);

        // Without a char_representation attribute, slots are '#'; otherwise the attribute's first
        // char marks them.
        if (representation == null)
            charRepresentation = '#';
        else
            charRepresentation = representation.charAt(0);

        keepHint = viewAttributes.getBoolean(R.styleable.c_EditText_Mask_keep_hint, false);
        a_getTextType(context, attrs);

        switch (a_textType) {
            case 0: // ========================= Unsigned Numeric
                setInputType(InputType.TYPE_CLASS_NUMBER);
                addTextChangedListener(new c_Text(this));
                break;
            case 5: // ========================= Signed Numeric
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case 2: // ========================= Number
                setInputType(InputType.TYPE_CLASS_NUMBER);
                addTextChangedListener(new c_Text(this));
                break;
            default:
                break;
        }

        if (!isInEditMode()) {
            Typeface ff = c_Font.a_getTypeface(context, a_textType);
            setTypeface(ff);
        }

        // Without a mask attribute, cleanUp is skipped, and rawText and the position arrays stay
        // unset until setMask.
        if (mask != null)
            cleanUp();

        // consume every editor action
        this.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                return true;
            }
        });
        viewAttributes.recycle();
    }

    public c_EditText_Mask(Context context, AttributeSet attrs, int defStyle) {
        // Like the one-arg constructor, this reads no attributes: no mask, font or input type is
        // applied here.
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves the buffer, not the masked display, together with the superclass state.
        // onRestoreInstanceState expects exactly this Bundle.
        Parcelable superstate = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", superstate);
        bundle.putString("text", getRawText());
        bundle.putBoolean("keepHint", isKeepHint());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast needs the Bundle built in onSaveInstanceState. keepHint is restored first, so
        // when setText sends the raw text back through the watcher, the display is re-masked with
        // that setting.
        Bundle bundle = (Bundle) state;
        keepHint = bundle.getBoolean("keepHint", false);
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        String currentText = bundle.getString("text");
        setText(currentText);
        Log.d("Arad_EditMask", "onRestoreInstanceState: "+currentText );
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        // Stores the listener instead of installing it. This keeps the internal listener from
        // cleanUp attached, and that listener forwards to this one.
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * Rebuilds the position arrays, empties the buffer and redraws the field, so any typed text is
     * discarded.
     */
    private void cleanUp() {
        // Lowering this keeps onSelectionChanged from snapping while the text is replaced.
        initialized = false;
        generatePositionArrays();

        rawText = new RawText();
        selection = rawToMask[0];
        // All three flags go up so the watcher callbacks fired by setText below do nothing to the
        // empty buffer.
        editingBefore = true;
        editingOnChanged = true;
        editingAfter = true;
        // With an empty buffer, makeMaskedText shows only the literals before the first slot, such
        // as "(" for "(###)".
        if (hasHint() && (rawText.length() == 0))
            setText(makeMaskedTextWithHint());
        else
            setText(makeMaskedText());

        editingBefore = false;
        editingOnChanged = false;
        editingAfter = false;
        // previousValidPosition walks back from the last mask char to the last slot, and that
        // slot's buffer index plus one is the slot count. For "(###) ##", the last slot maps to 4,
        // giving 5.
        maxRawLength = maskToRaw[previousValidPosition(mask.length() - 1)] + 1;

        lastValidMaskPosition = findLastValidMaskPosition();

        initialized = true;
        // Installed through super because this class's own setOnFocusChangeListener only stores a
        // listener. On focus gain, the cursor jumps to just after the typed text.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null)
                    focusChangeListener.onFocusChange(v, hasFocus);

                if (hasFocus()) {
                    selectionChanged = false;
                    setSelection(lastValidPosition());
                }
            }
        });
    }

    /**
     * Scans from the end for the last mask index whose maskToRaw entry is a slot.
     */
    private int findLastValidMaskPosition() {
        for (int i = maskToRaw.length - 1; i >= 0; i--) {
            if (maskToRaw[i] != -1) {
                return i;
            }
        }
        throw new RuntimeException("Mask must contain at least one representation char");
    }

    private boolean hasHint() {
        if (getHint() != null)
            return true;
        return false;
    }
    private void a_getTextType(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.c_EditText_Mask, 0, 0);
        try {
            a_textType  = a.getInt(R.styleable.c_EditText_Mask_a_textTypeMask, -1);
        } finally {
            a.recycle();
        }
    }

    // ============================================================= Methods
    public String a_getText() {
        // Returns the display text, literals included.
        return this.getText().toString();
    }

    public String a_getValue() {
        // clear removes denied chars and, when allowedChars is set, every char outside it.
        // Literals are therefore removed only when those lists filter them. The result goes to
        // c_Text.a_getValue.
        return c_Text.a_getValue(clear(this.getText().toString()));
    }
    public void a_setText(String a_Value) {
        // a_Value must not be null, since toLowerCase is called on it; "null" in any letter case
        // clears the field.
        String a_Str = a_Value.toLowerCase();
        if (a_Str.equals("null"))
            this.setText("");
        else {
            //============= بررسی اینکه آیا متن ورودی همان ماسک است یا خیر
            String a_Res = "";
            String a_Mask  = getMask();
            // A value exactly as long as the mask is treated as already masked: each char equal to
            // the mask char at its index is dropped. With mask "##-##", "12-34" becomes "1234".
            // Values of other lengths go in unchanged, and the watcher masks them.
            if (a_Value.length()== getMask().length()) {
                for (int i = 0; i < a_Mask.length() ; i++) {
                    if (!a_Mask.substring(i,i+1).equals(a_Value.substring(i,i+1)))
                        a_Res += a_Value.substring(i,i+1);
                }
                a_Value = a_Res;
            }
            this.setText(a_Value);
        }
    }
    public void setMask(String mask) {
        // Setting a mask runs cleanUp, so the buffer is emptied and typed text is lost.
        this.mask = mask;
        cleanUp();
    }

    /**
     * Get the mask.
     * @return The mask.
     */
    public String getMask() {
        return mask;
    }


    /**
     * Get current text without mask, but with hint chars if is it keeped.
     *
     *
     * @return The text.
     */
    public String getRawText() {
        // rawText exists only after cleanUp, so a mask must already be set.
        return rawText.getText();
    }


    /**
     * Set the char used for represent mask in mask.
     * @param charRepresentation The associated char.
     */
    public void setCharRepresentation(char charRepresentation) {
        this.charRepresentation = charRepresentation;
        // This also runs cleanUp, so the mask must already be set, and typed text is discarded.
        cleanUp();
    }

    /**
     * Get the char used for represent mask in mask.
     * @return The associated char.
     */
    public char getCharRepresentation() {
        return charRepresentation;
    }

    /**
     * Fills maskToRaw with each mask index's buffer index, or -1 for a literal, and rawToMask with
     * each slot's mask index. For "##-##" this gives maskToRaw [0,1,-1,2,3] and rawToMask
     * [0,1,3,4].
     */
    private void generatePositionArrays() {
        final int[] aux = new int[mask.length()];
        maskToRaw = new int[mask.length()];
        int maskOffset = 0;
        String rawSymbols = "";
        for (int i = 0; i < mask.length(); i++) {
            char symbol = mask.charAt(i);
            if (symbol == charRepresentation) {
                aux[maskOffset] = i;
                maskToRaw[i] = maskOffset;
                maskOffset++;
            } else {
                final String char2add = Character.toString(symbol);
                if (!rawSymbols.contains(char2add))
                    rawSymbols = rawSymbols.concat(char2add);
                maskToRaw[i] = -1;
            }
        }
        if (rawSymbols.indexOf(' ') < 0 )
            rawSymbols += SPACE;

        rawToMask = new int[maskOffset];
        for (int i = 0; i < maskOffset; i++) {
            rawToMask[i] = aux[i];
        }
    }

    private void init() {
        // Registers this view as its own TextWatcher; every constructor calls it.
        this.addTextChangedListener(this);
    }

    /**
     * Removes from the buffer the chars under the span about to be replaced. For a pure delete
     * (after == 0), start first moves back over literals, so erasing a literal also reaches the
     * slot before it.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!editingBefore) {
            editingBefore = true;

            if (start > lastValidMaskPosition)
                ignore = true;

            final a_Range range = calculateRange(after == 0 ? erasingStart(start) : start, start + count);
            if (range.getStart() != -1)
                rawText.subtractFromString(range);

            // Any replaced or deleted char moves the cursor target to the slot at or before start.
            if (count > 0)
                selection = previousValidPosition(start);
        }
    }

    /**
     * Returns start unchanged when it is already a slot or 0.
     */
    private int erasingStart(int start) {
        while (start > 0 && maskToRaw[start] == -1)
            start--;
        return start;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs once per edit, and only inside an edit that beforeTextChanged opened.
        if (!editingOnChanged && editingBefore) {
            editingOnChanged = true;

            if (ignore)
                return;

            if (count > 0) {
                // Added chars go to the buffer index of the first slot at or after start.
                // addToString receives them filtered by clear and capped at maxRawLength, and its
                // return value replaces count as the number actually kept.
                final int currentPosition = maskToRaw[nextValidPosition(start)];
                final String addedString = s.subSequence(start, start + count).toString();
                count = rawText.addToString(clear(addedString), currentPosition, maxRawLength);

                if (initialized) {
                    int nextPosition = currentPosition + count;
                    // The cursor target becomes the slot after the last kept char. With mask
                    // "##-##" and typing at buffer index 1, nextPosition is 2 and rawToMask[2] is
                    // 3, so the cursor skips the '-'. Past the last slot, the target becomes
                    // lastValidMaskPosition + 1.
                    selection = nextValidPosition(nextPosition < rawToMask.length ? rawToMask[nextPosition] : lastValidMaskPosition + 1);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!editingAfter && editingBefore && editingOnChanged) {
            editingAfter = true;

            // The hint display is chosen when a hint exists and either keepHint is on or the
            // buffer is empty. Otherwise the text ends before the first empty slot.
            if (hasHint() && (keepHint || rawText.length() == 0))
                setText(makeMaskedTextWithHint());
            else
                setText(makeMaskedText());

            // Lowering selectionChanged makes onSelectionChanged snap this programmatic cursor
            // move as well.
            selectionChanged = false;
            setSelection(selection);

            // Lowering all flags and ignore opens the watcher for the next edit.
            editingBefore = false;
            editingOnChanged = false;
            editingAfter = false;
            ignore = false;
        }
    }

    /**
     * Tells if is keeped hint chars in mask if raw text has not a char in that position.
     *
     *
     * @return True if keep hint chars, false otherwise.
     */
    public boolean isKeepHint() {
        return keepHint;
    }

    /**
     * Set if is hint chars keeped in mask if raw text has not a char in that position.
     *
     *
     * @param keepHint If true keeps hint, else dont.
     */
    public void setKeepHint(boolean keepHint) {
        this.keepHint = keepHint;
        // Setting the raw text drives a full edit through the watcher, which redraws the display
        // with the new hint setting.
        setText(getRawText());
    }

    /**
     * Before cleanUp finishes, moves pass straight through. Otherwise the first change snaps both
     * ends through fixSelection, clamps them to the text length and marks selectionChanged. Later
     * changes that start past the buffer length are re-snapped only when the result stays inside
     * the text.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (!initialized) {
            super.onSelectionChanged(selStart, selEnd);
            return;
        }
        if (!selectionChanged) {

            selStart = fixSelection(selStart);
            selEnd = fixSelection(selEnd);

            if (selStart > getText().length())
                selStart = getText().length();
            if (selStart < 0)
                selStart = 0;
            if (selEnd > getText().length())
                selEnd = getText().length();
            if (selEnd < 0)
                selEnd = 0;

            this.setSelection(selStart, selEnd);

            selectionChanged = true;
        } else if (selStart > (rawText.length() - 1)) {
            final int fixedStart = fixSelection(selStart);
            final int fixedEnd = fixSelection(selEnd);

            if (fixedStart >= 0 && fixedEnd < getText().length())
                setSelection(fixedStart, fixedEnd);
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * Positions after the typed text go to lastValidPosition, and others move forward to the next
     * slot. With "##-##" and "12" typed, the display is "12-", and a tap at 2, on the '-', moves
     * to 3.
     */
    private int fixSelection(int selection) {
        if (selection > lastValidPosition())
            return lastValidPosition();
        else
            return nextValidPosition(selection);
    }

    private int nextValidPosition(int currentPosition) {
        // Moves forward over literals. The loop stops at lastValidMaskPosition, which is always a
        // slot.
        while ((currentPosition < lastValidMaskPosition) && (maskToRaw[currentPosition] == -1) ) {
            currentPosition++;
        }
        // Make sure you never leave this method with the currentPosition
        // greater than the lastValidMaskPosition
        if (currentPosition > lastValidMaskPosition) {
            currentPosition = lastValidMaskPosition + 1;
        }
        return currentPosition;
    }

    private int previousValidPosition(int currentPosition) {
        // Moves back over literals. If it runs off the front, as with leading literals, the first
        // slot is returned instead; for "(##", 0 gives 1.
        while (currentPosition >= 0 && maskToRaw[currentPosition] == -1) {
            currentPosition--;
            if (currentPosition < 0) {
                currentPosition = nextValidPosition(0);
                break;
            }
        }
        return currentPosition;
    }

    private int lastValidPosition() {
        // Gives the display index just after the typed text: one past the last slot when every
        // slot is filled, otherwise the next empty slot. For "##-##", 4 chars give 5 and 2 chars
        // give 3.
        if (rawText.length() == maxRawLength)
            return rawToMask[rawText.length() - 1] + 1;
        return nextValidPosition(rawToMask[rawText.length()]);
    }

    private String makeMaskedText() {
        // The display stops right before the first empty slot, keeping the literals before it. For
        // "##-##", buffer "12" gives "12-" and an empty buffer gives "". Only with every slot
        // filled is the full mask length used.
        final int maskedTextLength = (rawText.length() < rawToMask.length) ? rawToMask[rawText.length()] : mask.length();
        char[] maskedText = new char[maskedTextLength];

        for (int i = 0; i < maskedTextLength; i++) {
            final int rawCharPosition = maskToRaw[i];
            if (rawCharPosition == -1)
                maskedText[i] = mask.charAt(i);
            else
                maskedText[i] = rawText.charAt(rawCharPosition);
        }

        return new String(maskedText);
    }

    private CharSequence makeMaskedTextWithHint() {
        // Builds the full mask length: filled slots show buffer chars, empty slots show the hint
        // char at the same buffer index, and literals show the mask char.
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        int hintColorStartIndex = rawToMask[0];

        for (int i = 0; i < mask.length(); i++) {
            final int rawCharPosition = maskToRaw[i];
            if (rawCharPosition != -1) {
                if (rawCharPosition < rawText.length()) {
                    ssb.append(rawText.charAt(rawCharPosition));
                } else {
                    // The hint must have at least as many chars as the mask has slots, because it
                    // is indexed by buffer position.
                    ssb.append(getHint().charAt(maskToRaw[i]));
                }
            } else {
                ssb.append(mask.charAt(i));
            }
            // Without keepHint, hint color covers everything from the first slot on, and this path
            // then runs only with an empty buffer. With keepHint, it covers everything from the
            // first empty slot on.
            if (((!keepHint) && (i >= hintColorStartIndex)) || (keepHint && ((rawText.length() < rawToMask.length) && (i >= rawToMask[rawText.length()])))) {
                ssb.setSpan(new ForegroundColorSpan(getCurrentHintTextColor()), i, i + 1, 0);
            }
        }
        return ssb;
    }

    /**
     * Collects the buffer indices of the slots in the inclusive mask span start..end; when end is
     * the mask length, the range end becomes the buffer length. A range that collapsed to one slot
     * over a non-empty span is widened back to the previous slot. If the span holds no slot, start
     * stays -1 and nothing is removed.
     */
    private a_Range calculateRange(int start, int end) {
        final a_Range range = new a_Range();
        for (int i = start; i <= end && i < mask.length(); i++) {
            if (maskToRaw[i] != -1) {
                if (range.getStart() == -1)
                    range.setStart(maskToRaw[i]);
                range.setEnd(maskToRaw[i]);
            }
        }

        if (end == mask.length())
            range.setEnd(rawText.length());

        if ((range.getStart() == range.getEnd()) && (start < end)) {
            final int newStart = previousValidPosition((range.getStart() - 1));
            if (newStart < range.getStart())
                range.setStart(newStart);
        }

        return range;
    }

    /**
     * Drops every deniedChars char, then, when allowedChars is set, keeps only chars it contains.
     * With denied "-" and allowed digits, "12-3a" becomes "123".
     */
    private String clear(String text) {
        if (deniedChars != null) {
            for (char a_chr : deniedChars.toCharArray())
                text = text.replace(Character.toString(a_chr), "");
        }

        if(allowedChars == null) { return text; }

        final StringBuilder ret = new StringBuilder( text.length() );
        final char[] chars = text.toCharArray();

        for( char chr : chars ) {
            if( allowedChars.contains( String.valueOf( chr ) ) ) {
                ret.append( chr );
            }
        }

        return ret.toString();
    }


}
