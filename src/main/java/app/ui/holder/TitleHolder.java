/*
 * Section title row in the document list. It extends the document row holder type, but bind only
 * sets the title text from the holder's name.
 */
package app.ui.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

import app.http.model.NameHolder;
import app.adapter2.DocFileViewHolder;
import androidx.annotation.NonNull;

public class TitleHolder extends DocFileViewHolder {

    public TextView titleView;

    public TitleHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.appFunTitleTV);
    }

    public void bind(NameHolder holder) {
        titleView.setText(holder.getName());
    }

    /**
     * A title row has no checkbox, more button or content view, so all three getters return null
     * and callers must check for it.
     */
    @Override
    public CheckBox getCheckBox() {
        return null;
    }

    @Override
    public View getMoreView() {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }
}
