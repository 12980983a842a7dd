/*
 * A radio button that adds nothing to AppCompatRadioButton. Each of the three standard view
 * constructors passes its arguments up and then calls init, which is empty, so shared setup goes
 * there.
 */
package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class MyRadioButton extends AppCompatRadioButton {
    public MyRadioButton(Context context) {
        super(context);
        init(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRadioButton(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the superclass has finished building the view.
     */
    private void init(Context context) {
    }
}
