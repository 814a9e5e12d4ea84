/*
 * Reads the device log once and shows this process's entries, colored by priority, in a text view.
 * onCreate loads the view and the level colors from resources, then calls showLogcat. showLogcat
 * dumps the log with logcat, keeps lines that contain the process id, wraps each one in an HTML
 * font tag and renders the result with Html.fromHtml. The color fields must be set before
 * showLogcat runs, because it reads them while building the markup.
 */
package com.cytevik;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import logging.AppLogger;

public class MainActivity
        extends base.BaseActivity {

    public TextView logcatView;

    public int consoleColor;
    public int verboseColor;
    public int errorColor;
    public int infoColor;
    public int warningColor;
    public int debugColor;

    public final void showLogcat() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    String pid = Integer.toString(android.os.Process.myPid());
                    // -d dumps the current buffer and exits, so readLine reaches end of stream.
                    // The threadtime format puts the level letter between spaces, which the level
                    // checks below rely on.
                    String cmd = "logcat -d";
                    cmd += " -v threadtime";
                    Process process = Runtime.getRuntime().exec(cmd.split(" "));
                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    StringBuilder log = new StringBuilder();
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        // The pid match is a plain substring test anywhere in the line, not a
                        // check of a specific column.
                        if (line.contains(pid) == false) continue;
                        // Levels are tested in the order I, E, D, W; a line matching none of them
                        // keeps the verbose color.
                        int color = verboseColor;
                        if (line.contains(" I ")) color = infoColor;
                        else if (line.contains(" E ")) color = errorColor;
                        else if (line.contains(" D ")) color = debugColor;
                        else if (line.contains(" W ")) color = warningColor;
                        // substring(2) drops the alpha byte, so an opaque 0xFF2196F3 gives
                        // FF2196F3 and then 2196F3. htmlEncode makes characters such as < in log
                        // text show literally.
                        log.append("<font color=\"#" + Integer.toHexString(color).toUpperCase().substring(2) + "\">" + TextUtils.htmlEncode(line) + "</font><br><br>");
                    }
                    logcatView.setText(Html.fromHtml(log.toString()));
                } catch (Exception e) {
                    AppLogger.getInstance().debug("Logcat");
                    AppLogger.getInstance().error(e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        logcatView = (TextView) findViewById(R.id.logcat);
        verboseColor = getResources().getColor(R.color.defaultVerboseColor);
        debugColor = getResources().getColor(R.color.defaultDebugColor);
        errorColor = getResources().getColor(R.color.defaultErrorColor);
        infoColor = getResources().getColor(R.color.defaultInfoColor);
        warningColor = getResources().getColor(R.color.defaultWarningColor);
        consoleColor = getResources().getColor(R.color.defaultConsoleColor);
        // Display our log entries
        showLogcat();
    }
}
