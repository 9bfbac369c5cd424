/*
 * Click handler for a NoteFragment whose constructor type picks a switch branch. Both branches
 * hide the fragment's edit layout, so every type gives the same result on click.
 */
package app.fragment;

import android.view.View;

import java.util.HashMap;

import click.BaseClickListener;

public final class HomeClickListener extends BaseClickListener {

    public final int type;
    public final NoteFragment fragment;

    public HomeClickListener(NoteFragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override
    public final void onViewClick(View v) {
        int i = this.type;
        NoteFragment this_ = this.fragment;
        switch (i) {
            case 0:
                HashMap map = NoteFragment.viewTypes;
                this_.hideEditLayout();
                return;
            default:
                HashMap viewTypes = NoteFragment.viewTypes;
                this_.hideEditLayout();
                return;
        }
    }
}
