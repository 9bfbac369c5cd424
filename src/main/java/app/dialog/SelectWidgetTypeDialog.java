/*
 * Lets the user pick a widget type for a countdown. onConfirm ignores null and non-WidgetBean
 * items, attaches the dialog's countDownInfo to the chosen bean, and saves it through the shared
 * widget repository. The save path and what follows depend on the app's channel. The static
 * typeHandlers table maps a type key to its handler.
 */
package app.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callback.ItemSelectListener;
import docker.DockerItem;
import type.WidgetTypeHandler;

import appui.AppLogger;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.rilizhushou.ril.R;

import java.util.HashMap;

import loader.LoaderListener;
import privacy.WidgetDao;
import storage.StorageDirProvider;

/**
 * 选择配置
 */
public final class SelectWidgetTypeDialog extends BaseDialog implements ItemSelectListener{

    public SelectWidgetTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must be set before any item is clicked; if it is null, onConfirm throws
     * NullPointerException at getId.
     */
    public CountDownInfo countDownInfo;


    /**
     * Shared by every instance and filled once when the class loads, so the entry for key 20 is
     * present before any dialog exists.
     */
    public static final HashMap<Integer, WidgetTypeHandler> typeHandlers = new HashMap<>();

    public TextView titleView;

    public RecyclerView recyclerView;

    static {
        // 类型处理器

        typeHandlers.put(20, new WidgetTypeHandler());


    }


    @Override
    public final int getLayoutId() {
        return R.layout.dialog_select_widget_type;
    }

    /** Type 1: CountdownDetailClickListener looks the views up after construction. */
    @Override
    public final void findViews() {
    }

    @Override
    public final void onConfirm(DockerItem item) {
        if (item == null) {
            return;
        }

        if (item instanceof WidgetBean) {
            WidgetBean widgetBean = (WidgetBean) item;

            CountDownInfo countDownInfo1= countDownInfo;
            widgetBean.setCountDownInfo(countDownInfo1);
            widgetBean.setCountDownInfoId(countDownInfo1.getId());


            // For one channel, the save goes through a storage-dir provider instead of WidgetDao.
            // A confirm dialog then says adding to the home screen was attempted, and its cancel
            // button offers manual adding.
            if("update_xiaomi".equals(AppLogger.getChannel())){
                AppLogger.debug("SelectWidgetTypeDialog","onItemClick() 小米监听不到回调，没有提醒；但是一般都是默认添加成功了");

                WidgetRepositoryHolder.widgetRepository.save(widgetBean, new StorageDirProvider(20));
                Context context= this.context;
                LoaderListener callback= new LoaderListener(9,this);
                ConfirmDialog confirmDialog= new ConfirmDialog(context,0);
                confirmDialog.callback= callback;
                confirmDialog.title= "已尝试添加到桌面";
                confirmDialog.message= "若添加失败，请按照教程【手动添加】";
                confirmDialog.confirmText= "确定";
                confirmDialog.cancelText= "手动添加";
                confirmDialog.show();

            }else{
                // Other channels save through WidgetDao, which receives this dialog and the bean.
                WidgetRepositoryHolder.widgetRepository.save(widgetBean, new WidgetDao(this,widgetBean, 27));
            }

        }

    }

    @Override
    public final void onSelected(int key, int position, DockerItem item) {
        if(item == null){
            return;
        }

        if (item instanceof WidgetBean) {

        }

    }

}
