/*
 * The layout is built plainly in code, with pixel paddings, instead of the library's styled
 * layout.
 */
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the LovelyDialog library (not served by any registry): a dialog with a coloured top
 * title, a title, a text field and confirm / negative buttons.
 */
public class LovelyTextInputDialog {

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private final Dialog dialog;
    private final TextView topTitle;
    private final TextView title;
    private final EditText editText;
    private final Button confirmButton;
    private final Button negativeButton;

    public LovelyTextInputDialog(Context context) {
        dialog = new Dialog(context);
        LinearLayout racine = new LinearLayout(context);
        racine.setOrientation(LinearLayout.VERTICAL);
        topTitle = new TextView(context);
        topTitle.setPadding(32, 32, 32, 32);
        title = new TextView(context);
        title.setPadding(32, 16, 32, 16);
        editText = new EditText(context);
        LinearLayout boutons = new LinearLayout(context);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        confirmButton = new Button(context);
        confirmButton.setVisibility(View.GONE);
        boutons.addView(negativeButton);
        boutons.addView(confirmButton);
        racine.addView(topTitle);
        racine.addView(title);
        racine.addView(editText);
        racine.addView(boutons);
        dialog.setContentView(racine);
    }

    public LovelyTextInputDialog setTopColorRes(int colorRes) {
        topTitle.setBackgroundColor(topTitle.getContext().getResources().getColor(colorRes));
        return this;
    }

    public LovelyTextInputDialog setTopTitle(CharSequence text) {
        topTitle.setText(text);
        return this;
    }

    public LovelyTextInputDialog setTopTitleColor(int color) {
        topTitle.setTextColor(color);
        return this;
    }

    public LovelyTextInputDialog setTitle(CharSequence text) {
        title.setText(text);
        title.setTextColor(Color.BLACK);
        return this;
    }

    public LovelyTextInputDialog configureEditText(ViewConfigurator<EditText> configurator) {
        configurator.configureView(editText);
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(String text, final OnTextInputConfirmListener listener) {
        confirmButton.setText(text);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTextInputConfirmed(editText.getText().toString());
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Unlike the library, which closes the dialog after a negative button's listener runs, this
     * stub leaves it open, so the listener has to dismiss it.
     */
    public LovelyTextInputDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
