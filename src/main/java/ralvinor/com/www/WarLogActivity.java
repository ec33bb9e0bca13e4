/*
 * Shows the stored war log and lets the player put an attacker from a log entry on target. When
 * WarLogManager.warLog has entries the list is bound and made clickable; otherwise the flipper
 * switches to its second child. Confirming the dialog stores a minimal army through
 * OnTargetManager, whose first entry SelectArmyActivity reads to keep that army on the attack
 * range.
 */
package ralvinor.com.www;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import ralvinor.com.www.adapters.WarLogItemsAdapter;
import ralvinor.com.www.dialogs.DialogManager;
import ralvinor.com.www.dialogs.GeneralDialogCallBack;
import ralvinor.com.www.storage.OnTargetManager;
import ralvinor.com.www.storage.WarLogManager;
import ralvinor.com.www.vo.client.LogItem;
import ralvinor.com.www.vo.server.ArmyItem;

public class WarLogActivity extends ActionBarActivity {

    private Handler handler;
    public static final int REFRESH_MILISECONDS = 10000;
    public ListView warLogListView = null;
    private WarLogItemsAdapter warLogItemsAdapter = null;
    private ViewFlipper viewFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_war_log);
        viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
        // Child 0 holds the list; child 1 is shown instead when the log is empty.
        viewFlipper.setDisplayedChild(0);
        if (WarLogManager.warLog.size() > 0) {
            ListView warLogListView = (ListView) findViewById(R.id.warLogListView);
            warLogItemsAdapter = new WarLogItemsAdapter(this, WarLogManager.warLog);
            warLogListView.setAdapter(warLogItemsAdapter);
            warLogItemsAdapter.notifyDataSetChanged();
            onItemClick(warLogListView);
        } else {
            viewFlipper.setDisplayedChild(1);
        }
    }

    private void onItemClick(ListView listView) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions index WarLogManager.warLog directly, the same list the adapter was
                    // built from.
                    final LogItem logItem = WarLogManager.warLog.get(position);
                    // Entries without an attacker id ignore taps.
                    if (logItem.getAttackerId() != null) { //means we can put it on our target
                        GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                                // Only name and id are set; SelectArmyActivity looks the army up
                                // by id in the server's ranks list, so that full entry is what
                                // gets shown there.
                                ArmyItem armyItem = new ArmyItem();
                                armyItem.setName(logItem.getAttackerName());
                                armyItem.setId(logItem.getAttackerId());
                                OnTargetManager.setArmy(armyItem, WarLogActivity.this);
                                Toast.makeText(WarLogActivity.this, "We got him on our target!!", Toast.LENGTH_LONG).show();
                            }
                        };
                        DialogManager.showGeneralDialog(WarLogActivity.this, getLayoutInflater(), "On Target", "Put '" + logItem.getAttackerName() + "' on our target?",
                                logItem.getAttackerName() + " will be always shown on our attack range and will allow us to attack him back easily.", true, generalDialogCallBack);
                    }
                }
            });
        }
    }
}
