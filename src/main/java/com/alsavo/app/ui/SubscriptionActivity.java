/*
 * Shows every configured module as a checkable row and stores the checked ones as subscriptions.
 * Row i is module i of DDConfig.moduleList, so list positions map straight back to module ids.
 * Initial checks come from the keys in DDSubscriptionSharePreference, which holds only subscribed
 * ids.
 */
package com.alsavo.app.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.ui.context.DDSubscriptionSharePreference;
import com.zenbefen.android.app17246.R;

import java.util.Set;

/** 订阅: 勾选的模块不在首页菜单显示 */
public class SubscriptionActivity extends BaseActivity {

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("订阅");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_layout);
        final ListView listView = (ListView) findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_multiple_choice);
        Set<String> subscribed = DDSubscriptionSharePreference.getSp().getAll().keySet();
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        for (int i = 0; i < DDConfig.moduleList.size(); i++) {
            DDModule module = DDConfig.moduleList.get(i);
            adapter.add(module.name);
            // Checking row i relies on that row having just been added at the same index.
            listView.setItemChecked(i, subscribed.contains(module.id));
        }
        // In multiple-choice mode the ListView flips the row's checked state before calling this
        // listener, so isItemChecked already holds the new value that gets stored.
        listView.setOnItemClickListener((parent, view, position, id) -> DDSubscriptionSharePreference.getSp()
                .setSubscribed(DDConfig.moduleList.get(position).id, listView.isItemChecked(position)));
    }
}
