/*
 * Holds references to a training card's root, image, info layout and title views, which
 * TrainingFragment_ViewBinding sets when ButterKnife binds this fragment to a view and clears on
 * unbind.
 */
package es.sydenor.app.core.training.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import es.sydenor.app.R;

/**
 * Training Fragment class
 */
public class TrainingFragment extends Fragment {
    @BindView(R.id.root_node)
    public CardView mRootNode;
    @BindView(R.id.image_training)
    public ImageView mImageTraining;
    @BindView(R.id.layout_info)
    public LinearLayout mLayoutInfo;
    @BindView(R.id.text_title)
    public TextView mTextTitle;
}
