package tutorial.guide.popup.view;

import android.app.Activity;
import android.view.View;

import app.popup.position.AlignMode;
import app.popup.position.AnchorMode;

// PLACEHOLDER: to be written for real
public class GuidePopup {
    public void show() {}
    public static class Builder {
        public Builder(Activity activity) {}
        public Builder setTitle(String t) { return this; }
        public Builder setContentText(String t) { return this; }
        public Builder setTargetView(View v) { return this; }
        public Builder setGravity(AlignMode m) { return this; }
        public Builder setDismissMode(AnchorMode m) { return this; }
        public Builder setTitleTextSize(int s) { return this; }
        public Builder setContentTextSize(int s) { return this; }
        public GuidePopup build() { return new GuidePopup(); }
    }
}
