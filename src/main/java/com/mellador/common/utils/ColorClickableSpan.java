/*
 * Base for clickable text spans whose subclasses supply onClick; the colour is chosen again on
 * each redraw.
 */
package com.mellador.common.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in its normal colour, or its pressed colour while pressed.
 */
public abstract class ColorClickableSpan extends ClickableSpan {
    private int normalColor;
    private int pressedColor;
    private boolean underline;

    public ColorClickableSpan(int normalColor, int pressedColor, boolean underline) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A null drawableState counts as not pressed; otherwise any state_pressed entry switches
        // to pressedColor. Underline comes only from the constructor flag.
        boolean pressed = false;
        if (ds.drawableState != null) {
            for (int state : ds.drawableState) {
                if (state == android.R.attr.state_pressed) {
                    pressed = true;
                }
            }
        }
        ds.setColor(pressed ? pressedColor : normalColor);
        ds.setUnderlineText(underline);
    }
}
