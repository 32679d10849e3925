// Small replacement for the context-menu library's dialog, which no registry here serves. It shows
// one row per MenuObject, in order; a tap on a row tells the listener its view and index, then
// closes the menu.
package com.yalantis.contextmenu.lib;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

public class ContextMenuDialogFragment extends DialogFragment {
    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();
    private static final String PARAMS = "menu_params";
    private OnMenuItemClickListener itemClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAMS, menuParams);
        fragment.setArguments(args);
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MenuParams params = (MenuParams) requireArguments().getSerializable(PARAMS);
        getDialog().setCanceledOnTouchOutside(params.closableOutside);
        // The menu shows every row at once and closes at once, with no animation, unlike the
        // library's menu, which animates its items in when opened and out when closed.
        LinearLayout menu = new LinearLayout(requireContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < params.menuObjects.size(); i++) {
            MenuObject item = params.menuObjects.get(i);
            TextView row = new TextView(requireContext());
            row.setText(item.title);
            row.setTextColor(Color.WHITE);
            row.setBackgroundColor(item.bgColor);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesWithIntrinsicBounds(item.resource, 0, 0, 0);
            row.setCompoundDrawablePadding(params.actionBarSize / 4);
            row.setPadding(params.actionBarSize / 4, 0, params.actionBarSize / 4, 0);
            int position = i;
            row.setOnClickListener(clicked -> {
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(clicked, position);
                }
                dismiss();
            });
            menu.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, params.actionBarSize);
            View divider = new View(requireContext());
            divider.setBackgroundColor(ContextCompat.getColor(requireContext(), item.dividerColor));
            menu.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 2);
        }
        return menu;
    }
}
