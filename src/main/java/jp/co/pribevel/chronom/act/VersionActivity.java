/*
 * Shows a version and contact screen. initViews builds a short HTML text from the version string
 * resource and fixed lines, then renders it into a TextView with Html.fromHtml. The back button in
 * the title bar returns to ConfigActivity, and the hardware Back key asks whether to exit the app,
 * in the same way as the other main screens.
 */
package jp.co.pribevel.chronom.act;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.service.BackgroundService;
import jp.co.pribevel.chronom.widget.ElasticScrollView;

public class VersionActivity extends AbstractActivity
{
    private ElasticScrollView	scrollBg;
    private Button				btBack;			//戻るボタン
    private TextView			tvTitle, tvVersionInfo;

    @Override
    protected int getLayoutId()
    {
        return R.layout.version;
    }

    @Override
    protected void setCustomTitleView()
    {
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    @Override
    protected void initViews()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Uses the settings title bar layout, which holds the back button and title view looked up
        // below.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.configtitlebar);

        btBack = (Button) findViewById(R.id.btn_config_back);
        scrollBg = (ElasticScrollView) findViewById(R.id.scrollBg);
        setViewLayout(scrollBg, scrollBg.getLayoutParams());
        tvTitle	= (TextView)findViewById(R.id.tv_config_title); // 画面Title
        tvVersionInfo = (TextView) findViewById(R.id.tv_version_info);
        
        tvTitle.setText(getResources().getString(R.string.Config_Content));
        // Built as HTML because Html.fromHtml turns each <br> into a line break; the lone <br>
        // before each entry leaves a blank line between entries.
        String txtHtml = "";
        txtHtml += "<br>";
        // The version comes from the Common_VerNo string resource, so it is changed there and not
        // in this code.
        txtHtml += "Version:" + getString(R.string.Common_VerNo) + "<br>";

        txtHtml += "<br>";
        txtHtml += "Language:Japanese<br>";

        txtHtml += "<br>";
        txtHtml += "Android SDK:2.2, 2.3, 3.0, 4.0<br>";

        txtHtml += "<br>";
        txtHtml += "e-mail:info@vendor.example<br>";

        txtHtml += "<br>";
        txtHtml += "home:http://www.vendor.example/<br>";

        tvVersionInfo.setText(Html.fromHtml(txtHtml));
    }

    /**
     * Nothing to load, because all content is fixed when initViews runs.
     */
    @Override
    protected void initValues() {

    }

    @Override
    protected void setListener()
    {
        // 「戻る」ボタン押下
        btBack.setOnClickListener(VersionActivity.this);
    }

    @Override
    public void onSingleClick(View v)
    {
        switch(v.getId())
        {
            // 「戻る」ボタン押下
            case R.id.btn_config_back:
            {
                // Opens ConfigActivity explicitly and then finishes, so this screen does not stay
                // on the back stack.
                Intent configIntent	= new Intent();
                configIntent.setClass(VersionActivity.this, ConfigActivity.class);
                startActivity(configIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                finish();
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The same exit confirmation as the to-do screen: OK stops the service, restarts the
        // package and finishes; Cancel keeps the screen open.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Dialog dialog =  new AlertDialog.Builder(VersionActivity.this)
            .setTitle(getString(R.string.Common_Exit))
            .setPositiveButton(getString(R.string.Common_Ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //终止后台轮询服务
                    BackgroundService.stop(VersionActivity.this);
                    ActivityManager am = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                    finish();
                }
            })
            .setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //キャンセルボタン押下時の処理
                }
            }).create();
            dialog.show();
            return true;

        }
        return false;
    }

}
