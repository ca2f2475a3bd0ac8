// Stand-in for MPAndroidChart's Description: the chart's description component; the charts here draw no description
// text, the app only switches the component off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
