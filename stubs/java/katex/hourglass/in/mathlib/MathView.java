// Stand-in for the KaTeX MathView library view (a WebView that renders HTML and TeX): a
// TextView that shows the text's HTML markup, without TeX, in the colour set.
package katex.hourglass.in.mathlib;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class MathView extends TextView {

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayText(String text) {
        setText(Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY));
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }
}
