/*
 * Hosts a folder browser. setDocument stores the folder and its depth. onCreateView creates a
 * DocFragment navigator, gives it that folder, depth and the title view, and adds it to the
 * rootView container. Back presses, from the device or from backBtn, pop the navigator's route
 * stack while it holds more than one entry. At the last entry, both fragments are removed and the
 * activity hides the document view. setDocument must run before onCreateView, which reads doc and
 * level.
 */
package app.home;

import app.cloud.file.DocFileFragment;
import app.common.DebouncedClickListener;
import app.doc.fragment.DocFragment;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.MainActivity;
import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;

public class CloudFolderFragment extends DocFileFragment {
    public DocFragment navigator;
    public DocFile doc;
    public int level = 0;

    public void setDocument(DocFile doc, int level){
        this.doc = doc;
        this.level = level;
    }

    @Override
    public boolean onBackPressed(){
        // Go back inside the folder navigator first, otherwise leave the folder view
        if(navigator.routeStack.size() > 1){
            navigator.onBackPressed();
        }
        else{
            // The navigator was added through the activity's fragment manager, not a child
            // manager, so it must be removed explicitly in the same transaction as this fragment.
            getActivity().getSupportFragmentManager().beginTransaction().remove(navigator).remove(this).commit();
            ((MainActivity)(this.getActivity())).hideDocFragment();
        }
        // Both branches consume the back press.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cloud_folder, container, false);
        navigator = new DocFragment();
        TextView titleTV = root.findViewById(R.id.titleTV);
        navigator.setDirectory(doc, level, titleTV);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rootView, navigator);
        fragmentTransaction.commit();

		root.findViewById(R.id.backBtn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CloudFolderFragment.this.onBackPressed();
            }
        });
        return root;
    }
}
