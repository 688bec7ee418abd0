/*
 * Lays out one removable chip per name, each tagged with its IName, ahead of an add button that is
 * created in the constructor and stays the last child. showNames rebuilds the chips. When
 * editable, clicking a chip removes it and passes its IName and this layout's tag to IDelCallBack;
 * otherwise the chip's delete icon is hidden. setTag copies the layout's tag onto the add button,
 * so the add listener can read the same tag.
 */
package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.bean.IName;
import com.obrilix.teapar.view.FlowLayout;

import java.util.List;

public class MarkChooseTeacherLinearLayout extends FlowLayout implements View.OnClickListener {

    private LayoutInflater inflater;
    ImageButton imageButton;

    private boolean editable = true;
    private List<IName> iNames;
    private IDelCallBack delCallBack;

    public MarkChooseTeacherLinearLayout(Context context) {
        this(context,null);
    }

    public MarkChooseTeacherLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setAddLis(OnClickListener addLis) {
        this.addLis = addLis;
        imageButton.setOnClickListener(addLis);
    }

    private OnClickListener addLis;

    /**
     * All constructors end here, so the add button exists before setAddLis or setTag can touch it.
     */
    public MarkChooseTeacherLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        imageButton = new ImageButton(context);
        imageButton.setLayoutParams(new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.q140), (int)context.getResources().getDimension(R.dimen.q60)));
        imageButton.setBackgroundResource(R.drawable.boder_rectangle_1);
        imageButton.setId(R.id.btn1);
        imageButton.setImageResource(R.mipmap.add_tea);

        addView(imageButton);
    }

    public void showNames(List<IName> names){

        // Removes every chip but keeps the add button, which is the last child.
        if (getChildCount() > 1) {
            removeViews(0, getChildCount() - 1);
        }

        if (names!=null && names.size()>0){
            for (int i=0;i<names.size();i++){
               FrameLayout fr = (FrameLayout)inflater.inflate(R.layout.mark_choostea_name, this, false);
                // Inserting at index i keeps the chips in list order, ahead of the add button.
                addView(fr,i);
               TextView tv =  (TextView) fr.findViewById(R.id.text1);

                tv.setText(names.get(i).getName());
                // editable is read while the chips are built, so setEditable must be called before
                // showNames to change how they behave.
                if(editable) {
                    fr.setOnClickListener(this);
                }else {
                    fr.findViewById(R.id.imageview1).setVisibility(GONE);
                }
                fr.setTag(names.get(i));
            }
        }

        iNames = names;
    }

    public void setEditable(boolean editable){
        this.editable = editable;
        if(!editable){
            // INVISIBLE hides the button but keeps its space in the flow.
            imageButton.setVisibility(INVISIBLE);
        }
    }

    public void setDelCallBack(IDelCallBack delCallBack) {
        this.delCallBack = delCallBack;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        imageButton.setTag(tag);
    }

    @Override
    public void onClick(View v) {
        // Without a callback, a chip click does nothing. With one, the chip leaves the layout
        // before the callback runs.
        if(delCallBack != null){
            removeView(v);
            delCallBack.callBack((IName) v.getTag(),getTag());
        }
    }

    public interface IDelCallBack{
        void callBack(IName iName, Object task);
    }
}
