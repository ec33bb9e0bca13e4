/*
 * Lets the player name, describe and pick a symbol for a new clan, then creates it on the server.
 * The chosen symbol is the tapped row position, held in the shared ImageUtils.selectedSymbol,
 * which the button handler sends along with both texts. A successful create stores the clan in
 * ArmyManager, drops the cached clan list so the clan list screen fetches again, saves the army
 * and goes back.
 */
package ralvinor.com.www;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import ralvinor.com.www.adapters.ClanSymbolAdapter;
import ralvinor.com.www.services.RemoteService;
import ralvinor.com.www.storage.ArmyManager;
import ralvinor.com.www.utils.AnimationUtils;
import ralvinor.com.www.utils.ImageUtils;
import ralvinor.com.www.vo.server.Clan;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateClanActivity extends ActionBarActivity {

    ClanSymbolAdapter clanSymbolAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_clan);

        updateUI();

        populateListView();
    }

    /**
     * Both fields must be non-empty, and matches("") is true only for an empty string, so text
     * made of spaces passes. The name is checked first, so with both fields empty only the name
     * field blinks.
     */
    private void updateUI() {
        Button btnCreateClan = (Button) findViewById(R.id.btnCreateClan);
        btnCreateClan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText etName = (EditText) findViewById(R.id.etName);
                if (etName.getText().toString().matches("")) {
                    AnimationUtils.blink(etName, 300, 2);
                } else {
                    EditText etAbout = (EditText) findViewById(R.id.etAbout);
                    if (etAbout.getText().toString().matches("")) {
                        AnimationUtils.blink(etAbout, 300, 2);
                    } else {
                        createClanOnServer(etName.getText().toString(), etAbout.getText().toString(), ImageUtils.selectedSymbol, ArmyManager.army.getName());
                    }
                }
            }
        });
    }

    /**
     * The button stays hidden while the request runs, so it cannot be sent twice; it comes back
     * only on failure, since on success the screen closes.
     */
    private void createClanOnServer(String name, String about, int symbol, String founder) {
        String accessToken;
        // Without a stored token the literal FIRST_LOGIN is sent.
        if (ArmyManager.army.getAccessToken() == null) {
            accessToken = "FIRST_LOGIN";
        } else {
            accessToken = ArmyManager.army.getAccessToken();
        }

        final Button btnCreateClan = (Button) findViewById(R.id.btnCreateClan);
        btnCreateClan.setVisibility(View.INVISIBLE);

        RemoteService.getInstance().getClansServiceApi().createClan(accessToken, name, about, symbol, ArmyManager.army.getName(),
                new Callback<Clan>() {
                    @Override
                    public void success(Clan clan, Response response) {
                        Toast.makeText(CreateClanActivity.this, "Clan created successfully!", Toast.LENGTH_LONG).show();
                        ArmyManager.army.setClanId(clan.getId());
                        ArmyManager.clan = clan;
                        // With clanItems null, ClansActivity fetches again on its next resume,
                        // because its fetch runs whenever that cache is null.
                        ArmyManager.clanItems = null;

                        ArmyManager.army.setJoinedClanDate(new Date().getTime());
                        ArmyManager.saveArmyOnLocal(CreateClanActivity.this);

                        onBackPressed();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(CreateClanActivity.this, "Failed to create clan!", Toast.LENGTH_LONG).show();
                        Log.i("CLANS", "create clan failed! " + error.getMessage());

                        btnCreateClan.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * The adapter is built from the shared ImageUtils.clanSymbols list, so a row position indexes
     * that list.
     */
    private void populateListView() {

        ListView listView = (ListView) findViewById(R.id.listView);
        clanSymbolAdapter = new ClanSymbolAdapter(this, ImageUtils.clanSymbols);
        listView.setAdapter(clanSymbolAdapter);

        onItemClick(listView);
        clanSymbolAdapter.notifyDataSetChanged();
    }

    private void onItemClick(ListView listView) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position becomes the chosen symbol, and the list is redrawn so the
                    // adapter can show the new choice.
                    ImageUtils.selectedSymbol = position;
                    clanSymbolAdapter.notifyDataSetChanged();
                }
            });
        }
    }

}
