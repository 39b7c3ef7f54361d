package app.reader.core.shared.base.feature.app.view;

import java.util.ArrayList;

/**
 * APP其他功能列表
 */
public interface FunListView {
    /**
     * 加载功能列表
     */
    void showFunList(ArrayList<Object> list);
}
