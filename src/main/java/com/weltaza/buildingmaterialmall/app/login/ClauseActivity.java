/*
 * Shows terms text read from the asset clause.xml, with a back button that finishes the activity.
 * The XML is walked with a pull parser. At each start tag, the parser moves one event ahead and
 * stores that event's text in clauseText, overwriting the earlier value. As a result only the last
 * captured value is displayed. Any exception while opening or parsing is printed, and the text
 * view keeps the empty text set beforehand.
 */
package com.weltaza.buildingmaterialmall.app.login;

import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.base.BaseActivity;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ClauseActivity extends BaseActivity implements View.OnClickListener {


    private String clauseText;
    private ImageButton ibBack;
    private TextView tv_content;

    @Override
    public void initViews(Bundle savedInstanceState) {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Cleared first so a failure while reading the asset leaves an empty view rather than
        // layout text.
        tv_content.setText("");
        try {
            InputStream inStream = getAssets().open("clause.xml");
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inStream, "UTF-8");
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // This extra next() means the loop's next() afterwards steps past the
                        // event whose text was just taken.
                        xmlPullParser.next();
                        clauseText = xmlPullParser.getText();
                        break;
                }

                event = xmlPullParser.next();
            }
            tv_content.setText(clauseText);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initToolBar() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clause;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button registers this listener.
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
