/*
 * Loads the function list for a view: loadFunList asks an AppBusiImpl business object for the data
 * and hands the list it reports straight to the view's showFunList.
 */
package app.reader.core.shared.base.feature.app.presenter;

import app.reader.core.shared.base.feature.app.view.FunListView;

import com.zaltero.mobile.ofd.lite.module.app.business.impl.AppBusiImpl;
import com.zaltero.mobile.ofd.lite.module.app.business.inter.AppBusiInter;
import com.zaltero.mobile.ofd.lite.module.app.business.inter.AppBusiListener;

import java.util.ArrayList;

public class AppPresenter {

    public FunListView view;
    public AppBusiInter business;

    public AppPresenter(FunListView view) {
        this.view = view;
        // Each presenter creates its own business object, and keeps the view for the callback.
        business = new AppBusiImpl();
    }

    public void loadFunList() {
        business.getFunListData(new AppBusiListener() {
            @Override
            public void onFunListDataObtained(ArrayList<Object> funBeanList) {
                view.showFunList(funBeanList);
            }
        });
    }
}
