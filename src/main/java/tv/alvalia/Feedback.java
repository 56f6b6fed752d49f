/*
 * Lets the user pick a feedback type from a spinner. It then opens an email draft whose subject is
 * that type and whose body names the device's brand and model, and closes itself.
 */
package tv.alvalia;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class Feedback extends AnalyticActivity {
    /**
     * The single %s is filled with the brand and the model joined by a comma.
     */
    public final static String EMAIL_BODY_TEMPLATE = "من با گوشی %s دارم از برنامه\u200eتون استفاده می\u200eکنم. \n" +
            "می\u200eخواستم بهتون بگم که:\n";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        // The listener looks up the subject by the selected position in this array, so the order
        // must match the spinner's entries.
        final String[] feedbackTypes = new String[]{"نظرات و پیشنهادات", "پیشنهاد", "گزارش باگ"};
        Spinner spinner = (Spinner) findViewById(R.id.feedbackSpinner);
        spinner.setPrompt("لطفا انتخاب کنید...");
        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, feedbackTypes));
        // A Spinner also reports its initial selection on first layout with position 0; that
        // report is skipped, so the email opens only for the user's choice.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean initialSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (initialSelection) {
                    initialSelection = false;
                    return;
                }
                String feedbackType = feedbackTypes[position];
                String emailSubject = feedbackType;
                String emailBody = String.format(EMAIL_BODY_TEMPLATE, Build.BRAND + ", " + Build.MODEL);
                startActivity(Helper.createEmailIntent("feedback@mail.example", emailSubject, emailBody));
                // Closes after handing off to the email app, so this screen is not returned to
                // after the draft.
                finish();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super finishes the activity, so the closing uses these animations: the
        // previous screen fades in and this one slides down.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_bottom);
    }


}
