/*
 * Builds the fixed function list on a background executor and passes it to the caller's listener.
 * The list is flat: each NameHolder header is followed by the entries under it, with two
 * FolderEntry items under the first header and one FileEntry under the second.
 */
package com.zaltero.mobile.ofd.lite.module.app.business.impl;

import app.http.model.EntryBase;
import app.http.model.FileEntry;
import app.http.model.FolderEntry;
import app.http.model.NameHolder;

import com.zaltero.mobile.ofd.lite.module.app.business.inter.AppBusiInter;
import com.zaltero.mobile.ofd.lite.module.app.business.inter.AppBusiListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppBusiImpl implements AppBusiInter {
    /**
     * A single worker thread runs list builds one at a time, in the order they were submitted. The
     * listener is called on that worker thread, not on the caller's thread.
     */
    public ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void getFunListData(final AppBusiListener appBusiListener) {
        // Builds the function list (section headers followed by their entries) off the UI thread
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The order of the adds is the order the listener receives. The entries carry
                // their text through the path and type setters.
                ArrayList<Object> funListData = new ArrayList<>();
                NameHolder nameHolder = new NameHolder();
                nameHolder.setName("转换");
                funListData.add(nameHolder);
                EntryBase e1 = new FolderEntry();
                e1.setPath("从图片转换");
                e1.setType("图片转成OFD");
                funListData.add(e1);
                EntryBase e2 = new FolderEntry();

                e2.setPath("从文件转换");
                e2.setType("文件转成OFD");
                funListData.add(e2);

                NameHolder n2 = new NameHolder();
                n2.setName("文件传输");
                funListData.add(n2);
                EntryBase e3 = new FileEntry();
                e3.setPath("Wi-Fi文件传输");
                e3.setType("示例OFD移动阅读器提供在Wi-Fi网络下传输文件");
                funListData.add(e3);
                appBusiListener.onFunListDataObtained(funListData);
            }
        });

    }
}
