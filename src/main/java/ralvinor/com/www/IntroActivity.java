/*
 * Steps through a fixed array of intro pages in one text view. Next advances an index and finishes
 * once it passes the last page; Skip finishes at once. Both paths go through finishIntro, which
 * marks the intro done in TutorialManager and saves that before closing.
 */
package ralvinor.com.www;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import ralvinor.com.www.storage.TutorialManager;

/**
 * The intro pages, shown with Next and Skip like the tabs' tutorials. Finishing or skipping
 * stores INTRO as true, so the intro is not opened again on start.
 */
public class IntroActivity extends ActionBarActivity {

    private static final String[] PAGES = {
            "Welcome Leader!\nYour army is waiting for your orders.",
            "Production\nBuild power plants and resource mines to power your army and mine gold.",
            "Defence\nBuild defence forces to stop the attacks of other armies.",
            "Attack\nTrain attack forces and attack other armies to win gold and climb the ranks.",
            "Clans\nFrom level 3 join or create a clan and fight together."};

    /**
     * Index of the page on screen, from 0 to PAGES.length - 1. It is not saved, so a recreated
     * activity starts again at page 0.
     */
    int introStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        final TextView tutorialText = (TextView) findViewById(R.id.tutorialText);
        tutorialText.setText(PAGES[0]);

        TextView nextTutorial = (TextView) findViewById(R.id.nextTutorial);
        nextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introStep++;
                // With five pages, the fifth Next tap raises introStep to 5, which fails this
                // check and finishes instead of indexing past the array.
                if (introStep < PAGES.length) {
                    tutorialText.setText(PAGES[introStep]);
                } else {
                    finishIntro();
                }
            }
        });

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIntro();
            }
        });
    }

    private void finishIntro() {
        // The flag is put into the shared map before saveOnLocal so the saved state includes it;
        // finish comes last.
        TutorialManager.tutorialMap.put(TutorialManager.INTRO, true);
        TutorialManager.saveOnLocal(this);
        finish();
    }
}
