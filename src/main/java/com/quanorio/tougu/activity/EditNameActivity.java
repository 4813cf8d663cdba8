/*
 * Lets the user edit a nickname and hands it back to the calling screen. The starting text comes
 * from the "name" extra, and the input row is built in code in place of whatever contentLayout
 * held. Tapping the title's right-hand text sends the field's text back as the "returnvalue" extra
 * with RESULT_OK, then closes the screen.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.quanorio.stock.level2.R;

import unnamed.DensityUtils;

public class EditNameActivity extends BaseActivity {
   
    private EditText inputEdit;
    private String nickname = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing this is null, which the EditText shows as an empty field.
        nickname = getIntent().getStringExtra("name");
        inputEdit = new EditText(this);
        inputEdit.setHint("请输入昵称");
        inputEdit.setText(nickname);
        inputEdit.setTextColor(getResources().getColor(R.color.font_595959));
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 46.0F));
        inputEdit.setBackgroundColor(Color.WHITE);
        // Clears what the base class put in the content area, so the built row is the only
        // content.
        contentLayout.removeAllViews();
        contentLayout.addView(createInputRow());
        setTitleText("修改昵称");
        titleRightText.setText("完成");
        titleRightText.setGravity(Gravity.CENTER);
        // Clicks on the right-hand title text go to this activity's onClick, which checks for the
        // title_right2 id.
        titleRightText.setOnClickListener(this);
    }
    
    private View createInputRow(){
        LinearLayout rowlay = new LinearLayout(this);
        rowlay.setOrientation(LinearLayout.HORIZONTAL);
        // Weight 1 lets the field take the width left over beside the fixed square delete icon.
        LayoutParams para = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.scaleSize(this, 120f), 1f);
        para.setMargins(0, DensityUtils.scaleSize(this, 40f), 0, 0);
        rowlay.addView(inputEdit, para);
        
        ImageView deImg = new ImageView(this);
        deImg.setBackgroundColor(Color.WHITE);
        deImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only clears the text; the screen stays open and nothing is returned yet.
                inputEdit.setText("");
            }
        });
        deImg.setScaleType(ScaleType.CENTER_INSIDE);
        deImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_delete));
        LayoutParams para2 = new LayoutParams(DensityUtils.scaleSize(this, 120f), DensityUtils.scaleSize(this, 120f));
        para2.setMargins(0, DensityUtils.scaleSize(this, 40f), 0, 0);
        rowlay.addView(deImg, para2);
        
        return rowlay;
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.title_right2:
                // Only a fully empty field is rejected, with a toast and no result. Text made only
                // of spaces passes and is returned exactly as typed, with no trimming.
                if(TextUtils.isEmpty(inputEdit.getText().toString())){
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();;
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("returnvalue", inputEdit.getText().toString());
                this.setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
    
    
}
