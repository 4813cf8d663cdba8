/*
 * Connects a DialogAddCombination instance to its inflated layout. bind resolves the name field,
 * eight colour swatches and the confirm button by id and stores them in the target's fields. It
 * also gives each swatch and the button a debounced click listener that forwards to onColorSelect
 * or onConfirm. unbind nulls the same fields, so the target sees null in them afterwards.
 */
package com.quanorio.tougu.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quanorio.stock.level2.R;

public class DialogAddCombination$$ViewBinder<T extends DialogAddCombination> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_comb_name, "field 'etCombName'");
        target.etCombName = finder.castView(view, R.id.et_comb_name, "field 'etCombName'");
        // Swatches are stored as plain View, so no cast is needed; all eight share one handler,
        // which tells them apart by the clicked view's id.
        view = finder.findRequiredView(source, R.id.color_e344f2, "field 'colorE344f2' and method 'onColorSelect'");
        target.colorE344f2 = view;
        // The clicked view is passed on because onColorSelect needs its id to pick the colour.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorSelect(v);
            }
        });
        view = finder.findRequiredView(source, R.id.color_55aff4, "field 'color55aff4' and method 'onColorSelect'");
        target.color55aff4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorSelect(v);
            }
        });
        view = finder.findRequiredView(source, R.id.color_f23576, "field 'colorF23576' and method 'onColorSelect'");
        target.colorF23576 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorSelect(v);
            }
        });
        view = finder.findRequiredView(source, R.id.color_fece1e, "field 'colorFece1e' and method 'onColorSelect'");
        target.colorFece1e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorSelect(v);
            }
        });
        view = finder.findRequiredView(source, R.id.color_a56b6b, "field 'color56b6b' and method 'onColorSelect'");
        target.color56b6b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorSelect(v);
            }
        });
        view = finder.findRequiredView(source, R.id.color_1decdb, "field 'color1decdb' and method 'onColorSelect'");
        target.color1decdb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorSelect(v);
            }
        });
        view = finder.findRequiredView(source, R.id.color_763cce, "field 'color763cce' and method 'onColorSelect'");
        target.color763cce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorSelect(v);
            }
        });
        view = finder.findRequiredView(source, R.id.color_ed5b28, "field 'colorEd5b28' and method 'onColorSelect'");
        target.colorEd5b28 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorSelect(v);
            }
        });
        // The confirm button is both a typed field and a click source; its handler takes no view
        // argument.
        view = finder.findRequiredView(source, R.id.bt_add_comb, "field 'btAddComb' and method 'onConfirm'");
        target.btAddComb = finder.castView(view, R.id.bt_add_comb, "field 'btAddComb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirm();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.etCombName = null;
        target.colorE344f2 = null;
        target.color55aff4 = null;
        target.colorF23576 = null;
        target.colorFece1e = null;
        target.color56b6b = null;
        target.color1decdb = null;
        target.color763cce = null;
        target.colorEd5b28 = null;
        target.btAddComb = null;
    }
}
