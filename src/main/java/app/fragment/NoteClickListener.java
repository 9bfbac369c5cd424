/*
 * Click handler for a NoteFragment, with the branch chosen by the constructor type. Type 0 logs
 * and hides the edit layout. Every other type opens an EditDialog that starts from an empty string
 * and uses a LoaderListener callback.
 */
package app.fragment;

import android.view.View;

import java.util.HashMap;

import appui.AppLogger;

import app.dialog.EditDialog;

import loader.LoaderListener;

public final class NoteClickListener implements View.OnClickListener {

	public final int type;
	public final NoteFragment fragment;

	public NoteClickListener(NoteFragment fragment, int i) {
		this.type = i;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		int i = this.type;
		NoteFragment this_ = this.fragment;
		switch (i) {
			case 0:
				AppLogger.log("NoteFragment", "点击其他位置，隐藏");
				HashMap map = NoteFragment.viewTypes;
				this_.hideEditLayout();
				return;
			default:
				new EditDialog(this_.activity, "", new LoaderListener(11, this)).show();
				return;
		}
	}
}
