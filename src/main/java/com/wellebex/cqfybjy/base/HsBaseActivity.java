/*
 * Every screen opens through onCreate here. It reads moduleType, title and the JSON "data" extra
 * from the Intent, sets up the shared hs_base layout with its title bar unless the screen opts
 * out, runs the injection, then hands the parsed JSON to renderContentView. Screens open others by
 * building the Intent with makeStyle and passing JSON text to openActivity or
 * openActivityForResult, and the next screen parses it the same way.
 */
package com.wellebex.cqfybjy.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.cqfybjy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the screens: the title bar that makeStyle describes, the injection of the screen's
 * layout and views, and the JSON that the opening screen hands on.
 */
public abstract class HsBaseActivity extends FragmentActivity {
    /**
     * Lets anonymous handlers in subclasses reach the activity, since this inside them is the
     * handler.
     */
    protected HsBaseActivity mThis;
    protected int mModuleType;
    protected String mTitle;

    /** Fills the screen from the JSON it was opened with ({} when none). */
    public abstract void renderContentView(Bundle savedInstanceState, JSONObject data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        Intent intent = getIntent();
        mModuleType = intent.getIntExtra("moduleType", 0);
        mTitle = intent.getStringExtra("title");
        // A screen without @InjectLayer, or whose layer has a parent other than -1, gets hs_base
        // and the title bar; a parent of -1 skips both.
        InjectLayer layer = getClass().getAnnotation(InjectLayer.class);
        if (layer == null || layer.parent() != -1) {
            setContentView(R.layout.hs_base);
            initTitleBar(intent);
        }
        // Injection runs after setContentView so the injected views can be found, and before
        // renderContentView so subclasses see them filled.
        Ioc.getIoc().inject(this);
        JSONObject data = new JSONObject();
        // Missing or malformed data leaves {}, so renderContentView never receives null.
        try {
            String json = intent.getStringExtra("data");
            if (json != null) {
                data = new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        renderContentView(savedInstanceState, data);
    }

    private void initTitleBar(Intent intent) {
        if (mTitle != null) {
            ((TextView) findViewById(R.id.title_text)).setText(mTitle);
        }
        // A button whose text extra is null is hidden, so a null leftText or rightText passed to
        // makeStyle drops that button.
        TextView left = findViewById(R.id.title_left);
        String leftText = intent.getStringExtra("leftText");
        if (leftText == null) {
            left.setVisibility(View.GONE);
        } else {
            left.setText(leftText);
            left.setOnClickListener(v -> finish());
        }
        TextView right = findViewById(R.id.title_right);
        String rightText = intent.getStringExtra("rightText");
        if (rightText == null) {
            right.setVisibility(View.GONE);
        } else {
            right.setText(rightText);
            right.setOnClickListener(this::clickRightButton);
        }
    }

    /** The title bar's right button. */
    protected void clickRightButton(View v) {
    }

    /** Inflates the layout into the part under the title bar. */
    protected void addMainView(int layout) {
        getLayoutInflater().inflate(layout, findViewById(R.id.layout_main));
    }

    /** Shows the text under the title bar. */
    protected TextView addText(CharSequence text) {
        TextView view = new TextView(this);
        // The padding is in raw pixels, not dp.
        view.setPadding(32, 32, 32, 32);
        view.setText(text);
        ((ViewGroup) findViewById(R.id.layout_main)).addView(view);
        return view;
    }

    /** The Intent of a screen with its title bar: the left button goes back, the right one calls clickRightButton. */
    protected Intent makeStyle(Class<?> cls, int moduleType, String title, String leftIcon, String leftText,
                               String rightIcon, String rightText) {
        return new Intent(this, cls).putExtra("moduleType", moduleType).putExtra("title", title)
                .putExtra("leftText", leftText).putExtra("rightText", rightText);
    }

    protected void openActivity(Intent intent, String json) {
        // The JSON text travels as the "data" extra that onCreate parses; a null json reaches the
        // next screen as {}.
        startActivity(intent.putExtra("data", json));
    }

    protected void openActivityForResult(int requestCode, Intent intent, String json) {
        startActivityForResult(intent.putExtra("data", json), requestCode);
    }
}
