/*
 * Row holder for a function grid entry. It looks up its views once in the constructor, then each
 * bind shows the entry's path as the name and uses the entry's count as the drawable resource id
 * for the icon.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.ofd.lite.R;

import app.http.model.EntryBase;
import androidx.annotation.NonNull;

public class FunctionHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView nameView;

    public FunctionHolder(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.funIV);
        nameView = itemView.findViewById(R.id.funNameTV);
    }

    public void bind(EntryBase entry) {
        nameView.setText(entry.getPath());
        iconView.setImageResource(entry.getCount());
    }
}
