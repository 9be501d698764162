/*
 * Shows the FAQ layout under the app toolbar; launch starts it from any Context, and it reuses the
 * about screen's menu.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;

public class FaqActivity extends LocationActivity {
    public static void launch(Context context) {
        // The intent is explicit and carries no extras, so the screen needs no input.
        context.startActivity(new Intent(context, FaqActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faq);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.about_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
