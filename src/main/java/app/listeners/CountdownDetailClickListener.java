/*
 * Routes clicks on the countdown detail screen, choosing the behaviour by an action code set at
 * construction. Most actions read the static CountdownDetailActivity.currentPosition, which
 * ScrollPageListener updates when paging settles. They either pass that position to EditActivity
 * or SaveActivity under "key_position", or use it to index the static countDownInfos list. Action
 * 5 builds and shows a widget-type dialog for the current countdown. Unknown codes open
 * MomentsActivity, handing it the countdown through a static field.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appui.AppLogger;

import app.countdown.adapter.DetailPageAdapter;
import app.dialog.SelectWidgetTypeDialog;

import click.BaseClickListener;

import com.dream.era.countdown.widget.CountDownWidgetProvider;
import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.ui.CountdownDetailActivity;
import com.dream.era.countdown.ui.EditActivity;
import com.dream.era.countdown.ui.MomentsActivity;
import com.dream.era.countdown.ui.SaveActivity;
import com.rilizhushou.ril.R;

import decoration.WidgetItemDecoration;

import type.WidgetTypeHandler;

import java.util.HashMap;
import java.util.LinkedList;

public final class CountdownDetailClickListener extends BaseClickListener {
    /**
     * Action codes: 0 closes, 1 does nothing, 2 opens EditActivity, 3 and 4 both open
     * SaveActivity, 5 shows the widget dialog, and anything else opens moments.
     */
    public final int action;
    public final CountdownDetailActivity activity;

    public CountdownDetailClickListener(CountdownDetailActivity countdownDetailActivity, int i) {
        this.action = i;
        this.activity = countdownDetailActivity;
    }

    @Override
    public final void onViewClick(View view) {
        int i = this.action;
        CountdownDetailActivity countdownDetailActivity = this.activity;
        switch (i) {
            case 0:
                countdownDetailActivity.finish();
                return;
            case 1:
                // Action 1 leaves the switch, and the method ends with no effect.
                break;
            case 2: {
                Context context = countdownDetailActivity;
                int position = CountdownDetailActivity.currentPosition;
                int flag = EditActivity.DEFAULT_FLAG;
                Intent intent = new Intent(context, EditActivity.class);
                // The receiving screen gets only the index, so it must resolve the item from the
                // same shared list. A list changed in between would yield a different item.
                intent.putExtra("key_position", position);
                context.startActivity(intent);
                // Breaks instead of returning, but nothing follows the switch, so the effect is
                // the same as in cases 3 and 4.
                break;
            }
            case 3: {
                Context context = countdownDetailActivity;
                int position = CountdownDetailActivity.currentPosition;
                int flag = SaveActivity.DEFAULT_FLAG;
                Intent intent = new Intent(context, SaveActivity.class);
                intent.putExtra("key_position", position);
                context.startActivity(intent);
                return;
            }
            case 4: {
                Context context = countdownDetailActivity;
                int position = CountdownDetailActivity.currentPosition;
                int flag = SaveActivity.DEFAULT_FLAG;
                Intent intent = new Intent(context, SaveActivity.class);
                intent.putExtra("key_position", position);
                context.startActivity(intent);
                return;
            }
            case 5:
                // The bounds check keeps get() from throwing on a position of -1 or on an index
                // past a shrunken list.
                if (CountdownDetailActivity.currentPosition >= 0 && CountdownDetailActivity.currentPosition < CountdownDetailActivity.countDownInfos.size()) {
                    CountDownInfo countDownInfo = (CountDownInfo) CountdownDetailActivity.countDownInfos.get(CountdownDetailActivity.currentPosition);
                    if (countDownInfo != null) {
                        countdownDetailActivity.getClass();
                        AppLogger.info("CountdownDetailActivity", "tryAddWidget() 已经添加了，那么直接更新");
                        SelectWidgetTypeDialog selectWidgetTypeDialog = new SelectWidgetTypeDialog(countdownDetailActivity, 1);
                        // Filled on each click from the widget repository, so the list reflects
                        // the providers registered at that moment.
                        LinkedList widgetBeans = new LinkedList();
                        selectWidgetTypeDialog.countDownInfo = countDownInfo;
                        selectWidgetTypeDialog.setOwnerActivity(countdownDetailActivity);
                        selectWidgetTypeDialog.recyclerView = (RecyclerView) selectWidgetTypeDialog.findViewById(R.id.rv_widget);
                        selectWidgetTypeDialog.titleView = (TextView) selectWidgetTypeDialog.findViewById(R.id.tv_tips);
                        widgetBeans.clear();
                        for (CountDownWidgetProvider countDownWidgetProvider : WidgetRepositoryHolder.widgetRepository.providers) {
                            // Providers that are null or report a type of zero or less are left
                            // out.
                            if (!(countDownWidgetProvider == null || countDownWidgetProvider.getWidgetType() <= 0)) {
                                widgetBeans.add(new WidgetBean(countDownWidgetProvider.getWidgetType()));
                            }
                        }
                        // The dialog grid has two columns.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(selectWidgetTypeDialog.context, 2);
                        HashMap map = SelectWidgetTypeDialog.typeHandlers;
                        ((WidgetTypeHandler) map.get(20)).apply(selectWidgetTypeDialog);
                        selectWidgetTypeDialog.recyclerView.setLayoutManager(gridLayoutManager);
                        DetailPageAdapter detailPageAdapter = new DetailPageAdapter(selectWidgetTypeDialog.context, map, widgetBeans);
                        selectWidgetTypeDialog.recyclerView.setAdapter(detailPageAdapter);
                        selectWidgetTypeDialog.recyclerView.addItemDecoration(new WidgetItemDecoration());
                        selectWidgetTypeDialog.setCanceledOnTouchOutside(true);
                        // A click on the title is handled by MultiClickListener with code 7,
                        // targeting this dialog.
                        selectWidgetTypeDialog.titleView.setOnClickListener(new MultiClickListener(7, selectWidgetTypeDialog));
                        selectWidgetTypeDialog.show();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Same bounds and null checks as action 5, so an out-of-range or null entry does
                // nothing.
                if (CountdownDetailActivity.currentPosition >= 0 && CountdownDetailActivity.currentPosition < CountdownDetailActivity.countDownInfos.size()) {
                    CountDownInfo countDownInfo2 = (CountDownInfo) CountdownDetailActivity.countDownInfos.get(CountdownDetailActivity.currentPosition);
                    if (countDownInfo2 != null) {
                        countDownInfo2.getId();
                        Context context = countdownDetailActivity;
                        CountDownInfo previousInfo = MomentsActivity.currentInfo;
                        Intent intent = new Intent(context, MomentsActivity.class);
                        // MomentsActivity reads the countdown from this static field rather than
                        // from the intent, so it must be set before startActivity.
                        MomentsActivity.currentInfo = countDownInfo2;
                        context.startActivity(intent);
                        // Slide-up transition. MomentsButtonListener uses the same animation pair
                        // when moments closes.
                        countdownDetailActivity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
