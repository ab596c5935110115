/*
 * Shows one EditText on demand over a transparent absolute layout, positioned in pixels, and
 * reports its text and the soft keyboard's state to an EditBoxListener. A caller first runs
 * showEditBox, which builds a fresh EditText and EditBoxModel and adds the text view hidden. It
 * then runs setSystemEditBox, which applies input type, IME action, length limit, font and colors,
 * and after a 200 ms delay lays the view out, shows it, focuses it and opens the keyboard. The
 * flags softkeyboardOpened and isPickup are shared by the keyboard-state callbacks, the touch
 * handler, the editor-action handler and closeEditTextBox: isPickup is raised before this code
 * hides the keyboard itself, so the helper's closed callback does not report the same close twice.
 * removeEditBox clears the text, drops the views and unregisters the keyboard listener.
 */
package org.zaltador.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import org.zaltador.foundation.BJMFoundationDefine;
import org.zaltador.gui.BJMSystemSoftKeyboardStateHelper.SoftKeyboardStateListener;

public class BJMSystemEditBox extends AbsoluteLayout 
{
	/**
	 * Each callback carries the full text and its line count. editBoxReturnText follows a
	 * return-key close in auto mode. dismissEditBox follows the other closes, including a keyboard
	 * the user hid or one that failed to open. notifyEditBoxChanged follows edits made while the
	 * keyboard is open and every setEditBoxText. notifySoftkeyboardHeight gives the keyboard
	 * height in pixels, only outside auto mode.
	 */
	public interface EditBoxListener {
		void 	editBoxReturnText(String content, int lineCount);
		void 	dismissEditBox(String content, int lineCount);
		void 	notifyEditBoxChanged(String content, int lineCount);
		void 	notifySoftkeyboardHeight(int height);
    }
	
	/**
	 * Holds one box's settings; showEditBox makes a new one per call, so initHeight and the
	 * constraints from an earlier box never carry over. setSystemEditBox fills in the two
	 * constraint fields, not the constructor.
	 */
	public class EditBoxModel {
		public String 	title;
		public String 	content;
		public int 		inputMode;
		public int 		inputFlag;
		public int 		returnType;
		public int 		maxLength;
		public int 		x;
		public int 		y;
		public int 		width;
		public int 		height;
		public boolean 	isMultiline;
		public boolean 	isAuto;
		
		public int		fontSizePx;
		public int		hintFontSizePx;
		public int		fontColor;
		public int		hintFontColor;
		
		public int		inputModeConstraints;
		public int		inputFlagConstraints;
		
		/**
		 * 1 makes the box read-only; any other value leaves it editable.
		 */
		public int		isReadOnly;
		/**
		 * Natural height, measured once in setSystemEditBox; it is -1 until then, which lets
		 * amendParams fall back to the model height alone.
		 */
		public int		initHeight;
		
		public EditBoxModel(final String title,
				final String content,
				final int inputMode,
				final int inputFlag,
				final int returnType,
				final int maxLength,
				final int x,
				final int y,
				final int width,
				final int height,
				final boolean isMultiline,
				final boolean isAuto,
				final int fontSizePx,
				final int hintFontSizePx,
				final int fontColor,
				final int hintFontColor,
				final int isReadOnly){
			
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.isMultiline = isMultiline;
			this.isAuto = isAuto;
			this.fontSizePx = fontSizePx;
			this.hintFontSizePx = hintFontSizePx;
			// Forces the alpha byte to 0xFF, so callers pass plain RGB: 0x336699 becomes
			// 0xFF336699, fully opaque.
			this.fontColor = 0xff << 24 | fontColor;
			this.hintFontColor = 0xff << 24 | hintFontColor;
			this.isReadOnly = isReadOnly;
			this.initHeight = -1;
		};
	}
	
	/**
	 * Codes for inputMode as passed to showEditBox; setSystemEditBox maps each to an InputType
	 * class and flags, and an unknown code leaves the constraints at 0.
	 */
	private final int kEditBoxInputModeAny = 0;
	private final int kEditBoxInputModeEmailAddr = 1;
	private final int kEditBoxInputModeNumeric = 2;
	private final int kEditBoxInputModePhoneNumber = 3;
	private final int kEditBoxInputModeUrl = 4;
	private final int kEditBoxInputModeDecimal = 5;
	private final int kEditBoxInputModeSingleLine = 6;
	
	/**
	 * Codes for inputFlag; 0 selects the password style, so only codes outside 0 to 4 add no flag.
	 */
	private final int kEditBoxInputFlagPassword = 0;
	private final int kEditBoxInputFlagSensitive = 1;
	private final int kEditBoxInputFlagInitialCapsWord = 2;
	private final int kEditBoxInputFlagInitialCapsSentence = 3;
	private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

	/**
	 * Codes for returnType, mapped to the IME action on the keyboard's enter key; unknown codes
	 * get the same action as Default.
	 */
	private final int kKeyboardReturnTypeDefault = 0;
	private final int kKeyboardReturnTypeDone = 1;
    private final int kKeyboardReturnTypeSend = 2;
    private final int kKeyboardReturnTypeSearch = 3;
    private final int kKeyboardReturnTypeGo = 4;
	
	
	/**
	 * All three are replaced on each showEditBox and read by most other methods, so they are null
	 * until the first call.
	 */
	private EditText 			systemEditText;
	private EditBoxListener 	listener;
	private EditBoxModel		editModel;
	
	private Context 			context;
	/**
	 * Set from the results of showSoftInput and hideSoftInputFromWindow, and cleared by the closed
	 * callback or removeEditBox.
	 */
	private boolean 			softkeyboardOpened;
	/**
	 * Raised just before this code hides the keyboard itself, so onSoftKeyboardClosed ignores that
	 * close; lowered again if the hide fails or when openKeyboard runs.
	 */
	private boolean 			isPickup;
	
	private BJMSystemSoftKeyboardStateHelper	softKeyboardStateHelper;
	
	public boolean isSoftkeyboardOpened() {
		return softkeyboardOpened;
	}

	private SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyboardStateListener() {

		@Override
		public void onSoftKeyboardClosed() {
			BJMFoundationDefine.LogD("onSoftKeyboardClosed");
			// Reports only a close the user made while the box was open; a close started here has
			// already reported its own result, and later closed events are ignored once the flag
			// is false.
			if(!isPickup && softkeyboardOpened){
				softkeyboardOpened = false;	
				if(listener != null)
				{
					BJMFoundationDefine.LogD("dismiss edit box");
					listener.dismissEditBox(systemEditText.getText().toString(), systemEditText.getLineCount());
				}
			}
		}

		@Override
		public void onSoftKeyboardOpened(int keyboardHeightInPx) {
			BJMFoundationDefine.LogD("onSoftKeyboardOpened " + keyboardHeightInPx);
			// Keyboard height is passed on only outside auto mode.
			if(!editModel.isAuto){
				if(listener != null)
					listener.notifySoftkeyboardHeight(keyboardHeightInPx);
			}
		}
	};
	
	/**
	 * Rounds to nearest by adding 0.5 before truncating: at density 2.0, 10.3 dp gives 20.6 + 0.5
	 * = 21.1, so 21 px.
	 */
	public static int dip2px(Context context,final float dipValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * Same rounding the other way: at density 3.0, 50 px gives 16.67 + 0.5 = 17.17, so 17 dp.
	 */
	public static int px2dip(Context context,final float pxValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * UNSPECIFIED specs let the view report the size it wants with no parent limit; the result is
	 * {width, height}.
	 */
	public static final int[] getViewSize(final View view){ 
	    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
	    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
	    view.measure(widthSpec, heightSpec);
	    int height = view.getMeasuredHeight();
	    int width = view.getMeasuredWidth();
	    return new int[]{width, height}; 
	} 
	
	public BJMSystemEditBox(Context context) {
		super(context);
		
		
		this.context = context;
		this.setBackgroundColor(Color.TRANSPARENT);
		// The helper is tied to this layout; the listener is added per box in showEditBox and
		// removed in removeEditBox.
		softKeyboardStateHelper = new BJMSystemSoftKeyboardStateHelper(this); 
		
	}
	
	public void showEditBox(final String title,
			final String content,
			final int inputMode,
			final int inputFlag,
			final int returnType,
			final int maxLength,
			final int x,
			final int y,
			final int width,
			final int height,
			final int isMultiline,
			final int isAuto,
			final int fontSizePx,
			final int hintFontSizePx,
			final int fontColor,
			final int hintFontColor,
			final int isReadOnly){
		BJMFoundationDefine.LogD("showEditBox x = " + x + ", y = " + y + ", width = " + width + ", height = " + height + ", fontSize = " + fontSizePx);
		BJMFoundationDefine.LogD("maxLength " + maxLength + ", auto=" + isAuto + ", isMultiline=" + isMultiline);
		
		// A new EditText per call, so settings from an earlier box do not carry over to this one.
		systemEditText = new EditText(context);
		softKeyboardStateHelper.addSoftKeyboardStateListener(softKeyboardStateListener);
		
		// Integer flags become booleans here: only 1 counts as true for isMultiline and isAuto.
		editModel = new EditBoxModel(title, content, inputMode, inputFlag, returnType, maxLength, 
			    x, y, width, height, isMultiline == 1, isAuto == 1, fontSizePx, 
			    hintFontSizePx, fontColor, hintFontColor, isReadOnly);
		
		
		// Read-only boxes can neither take focus nor show a cursor, so requestFocus in the delayed
		// step leaves them unfocused.
		if(editModel.isReadOnly == 1)
		{
			systemEditText.setCursorVisible(false);
			systemEditText.setFocusable(false);
			systemEditText.setFocusableInTouchMode(false);
		}
		
		// Added hidden, with the default layout params this layout generates; amendParams casts
		// and fills those params, and the delayed step in setSystemEditBox makes the view visible.
		systemEditText.setVisibility(View.INVISIBLE);
		if(this.indexOfChild(systemEditText) < 0)
			this.addView(systemEditText);
   }
	
	public void setEditBoxPosition(int x, int y){
		editModel.x = x;
		editModel.y = y;
		amendParams();
	}
	
	public void setEditBoxSize(int width, int height){
		editModel.width = width;
		editModel.height = height;
		amendParams();
	}
	
	private void amendParams(){
		int x = editModel.x;
		int y = editModel.y;
		int w = editModel.width;
		// Height never drops below the measured natural height: a model height of 30 with
		// initHeight 48 gives 48, while before measuring initHeight is -1 and the model height
		// wins.
		int h = Math.max(editModel.height, editModel.initHeight);
		
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) systemEditText.getLayoutParams();
		params.x = x;
		params.y = y;
		params.width = w;
		params.height = h;
		systemEditText.setLayoutParams(params);
		if(editModel.isMultiline)
			systemEditText.setMinHeight(h);
	}

	public void setEditBoxText(String text){
		// Acts only while the text view is a child, between showEditBox and removeEditBox; unlike
		// the watcher, it notifies the listener whatever the keyboard state.
		if(this.indexOfChild(systemEditText) >= 0){
			systemEditText.setText(text);
			if(listener != null)
				listener.notifyEditBoxChanged(text, systemEditText.getLineCount());
		}
	}
	
	public void removeEditBox(){
		// Only non-auto boxes detach the watcher here, and any exception from the removal is
		// swallowed.
		if(!editModel.isAuto)
		{
			try 
			{
				systemEditText.removeTextChangedListener(watcher);
			}
			catch (Exception e) {
			
			}
		}
		
		// Clearing runs before softkeyboardOpened is reset, so a watcher still attached may report
		// the empty text.
		systemEditText.setText("");
		this.removeAllViews();
		softKeyboardStateHelper.removeSoftKeyboardStateListener(softKeyboardStateListener);
		softkeyboardOpened = false;
	}
	
	public void closeEditTextBox(){
		// Does nothing unless the keyboard is believed open. If hiding fails, isPickup is lowered
		// again so a later close by the user is still reported; the listener hears of the
		// dismissal only when the hide succeeded.
		if(softkeyboardOpened){
			isPickup = true;
			closeKeyboard();
			if(softkeyboardOpened)
			{
				BJMFoundationDefine.LogD("no auto softkeyboard can't close");
				isPickup = false;
			}
			if(!softkeyboardOpened && listener != null)
				listener.dismissEditBox(systemEditText.getText().toString(), systemEditText.getLineCount());
		}
	}
	
	@SuppressWarnings("deprecation")
	private void openKeyboard(){
		// Cleared here so the next close the user makes is reported by onSoftKeyboardClosed.
		isPickup = false;
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
       
        // The open state comes from showSoftInput's result rather than from the helper; a false
        // result ends the box at once through dismissEditBox.
        softkeyboardOpened = imm.showSoftInput(systemEditText,0); 
        BJMFoundationDefine.LogD("openKeyboard " + softkeyboardOpened);
        if(!softkeyboardOpened){
			BJMFoundationDefine.LogD("can't open softkeyboard!");
			if(listener != null)
				listener.dismissEditBox(systemEditText.getText().toString(), systemEditText.getLineCount());
        }
	}
	
	@SuppressWarnings("deprecation")
	private void closeKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow returns true when it hid the keyboard, so the flag becomes the
		// negation of that result.
		softkeyboardOpened = !imm.hideSoftInputFromWindow(systemEditText.getWindowToken(), 0); 
		BJMFoundationDefine.LogD("closeKeyboard " + !softkeyboardOpened);
	}
	
	public EditBoxListener getListener() {
		return listener;
	}

	public void setListener(EditBoxListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Must follow showEditBox, as it reads editModel and systemEditText. The order of steps
	 * matters: the font size is set before initHeight is measured, and the listeners are attached
	 * after the content is set, so the initial text does not reach the watcher.
	 */
	public void setSystemEditBox(){
		int imeOption = this.systemEditText.getImeOptions();
		
		// NO_EXTRACT_UI keeps the keyboard from switching to its full-screen editing view, so
		// editing stays in this box.
		imeOption = imeOption | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		this.systemEditText.setImeOptions(imeOption);
		// Read again so the return-type switch below builds on options that already include that
		// flag.
		imeOption = this.systemEditText.getImeOptions();
		
		//设置input-type
		switch (editModel.inputMode) {
		case kEditBoxInputModeAny:
			
			editModel.inputModeConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			break;
		case kEditBoxInputModeEmailAddr:
			
			editModel.inputModeConstraints = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT ;
			break;
		case kEditBoxInputModeNumeric:
			
			editModel.inputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED ;
			break;
		case kEditBoxInputModePhoneNumber:
			
			editModel.inputModeConstraints = InputType.TYPE_CLASS_PHONE ;
			break;
		case kEditBoxInputModeUrl:
			
			editModel.inputModeConstraints = InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT;
			break;
		case kEditBoxInputModeDecimal:
			
			editModel.inputModeConstraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL ;
			break;
		case kEditBoxInputModeSingleLine:
			
			editModel.inputModeConstraints = InputType.TYPE_CLASS_TEXT;
			break;
		default:
			break;
		}
		
		// Mode Any already has the multi-line flag; other modes get it only for a multiline box.
		if(editModel.isMultiline){
			editModel.inputModeConstraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE ;
		}
		
		// This first apply uses the new model's flag constraints, which are still 0; the call
		// after the flag switch applies both sets.
		this.systemEditText.setInputType(editModel.inputModeConstraints | editModel.inputFlagConstraints);
		
		//设置input-flag
		switch (editModel.inputFlag) {
		case kEditBoxInputFlagPassword:
			
			// A number field takes the number password variation; the text class would turn it
			// into a phone field.
			editModel.inputFlagConstraints = (editModel.inputModeConstraints & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
					? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
			break;
		case kEditBoxInputFlagSensitive:
			
			editModel.inputFlagConstraints =  InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		case kEditBoxInputFlagInitialCapsWord:
			
			editModel.inputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;
		case kEditBoxInputFlagInitialCapsSentence:
			
			editModel.inputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES ;
			break;
		case kEditBoxInputFlagInitialCapsAllCharacters:
			
			editModel.inputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		default:
			break;
		}
		this.systemEditText.setInputType(editModel.inputModeConstraints | editModel.inputFlagConstraints);
		
		//设置input-returntype
		switch (editModel.returnType) {
		// Each action is ORed into the options read above, which keeps NO_EXTRACT_UI.
		case kKeyboardReturnTypeDefault:
			
			this.systemEditText.setImeOptions(imeOption | EditorInfo.IME_ACTION_NONE);
			break;
		case kKeyboardReturnTypeDone:
			this.systemEditText.setImeOptions(imeOption | EditorInfo.IME_ACTION_DONE);
			break;
		case kKeyboardReturnTypeSend:
			this.systemEditText.setImeOptions(imeOption | EditorInfo.IME_ACTION_SEND);
			break;
		case kKeyboardReturnTypeSearch:
			this.systemEditText.setImeOptions(imeOption | EditorInfo.IME_ACTION_SEARCH);
			break;
		case kKeyboardReturnTypeGo:
			this.systemEditText.setImeOptions(imeOption | EditorInfo.IME_ACTION_GO);
			break;
	
		default:
			this.systemEditText.setImeOptions(imeOption | EditorInfo.IME_ACTION_NONE);
			break;
		}
		
		// A positive maxLength caps input: with 10, pasting 15 characters keeps the first 10. Zero
		// or a negative value sets an empty filter list, which also removes any earlier cap.
		if(editModel.maxLength > 0){	
			InputFilter[] filters = {new InputFilter.LengthFilter(editModel.maxLength)};
			this.systemEditText.setFilters(filters);
		}else{			
	    	this.systemEditText.setFilters(new InputFilter[] {});
		}	
		
		//remove edge line.
		this.systemEditText.setIncludeFontPadding(false);
		// With no font padding and no view padding, the text fills the given pixel box.
		this.systemEditText.setPadding(0, 0, 0, 0);
	    
		//set hint text
		this.systemEditText.setHint(editModel.title);
		//set background color	
		systemEditText.setBackgroundColor(Color.TRANSPARENT);
		
		//set font size and color
		systemEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				editModel.fontSizePx);
		systemEditText.setTextColor(editModel.fontColor);
		systemEditText.setHintTextColor(editModel.hintFontColor);
		
		// Measured once per model, after the font size and hint are set, so the natural height
		// reflects this font; amendParams then uses it as the height floor.
		if(editModel.initHeight < 0){
			editModel.initHeight = getViewSize(systemEditText)[1];
		}
		
		//set default text
		this.systemEditText.setText(editModel.content);
		
		// Single-line boxes switch to single-line mode after the text is set; multiline boxes
		// anchor their text to the top left.
		if(!editModel.isMultiline) {			
			this.systemEditText.setSingleLine();
		}
		else {
			this.systemEditText.setGravity(Gravity.LEFT | Gravity.TOP);
		}
		
		// Handler binds to the calling thread's looper, so this method needs a thread with one,
		// such as the UI thread. After 200 ms the reveal runs only if the keyboard is not already
		// open.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!softkeyboardOpened){
					amendParams();
					
					systemEditText.setVisibility(View.VISIBLE);
					systemEditText.requestFocus();
					// Puts the cursor after the last character before the keyboard opens.
					systemEditText.setSelection(systemEditText.length());
					openKeyboard();
				}	
			}
		}, 200);
		
		//add listener
		systemEditText.addTextChangedListener(watcher);
		systemEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView,int actionId, KeyEvent keyEvent) {
                // an IME action, or a key-down event for the plain enter key
                boolean isEnter = (actionId != EditorInfo.IME_NULL)
                        || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN);
                
                // In auto mode any enter key or IME action is consumed, even when the keyboard is
                // already closed. The close follows the same isPickup pattern as closeEditTextBox
                // but reports through editBoxReturnText; other modes return false and leave the
                // event to default handling.
                if (isEnter && editModel.isAuto) {
                    if (softkeyboardOpened) {
                        isPickup = true;
                        closeKeyboard();

                        if (softkeyboardOpened) {
                            BJMFoundationDefine.LogD("OnEditorAction softkeyboard can't close");
                            isPickup = false;
                        }
                            
                        if (!softkeyboardOpened && listener != null) {
                            listener.editBoxReturnText(systemEditText.getText().toString(),
                                    systemEditText.getLineCount());
                        }
                    }
                    return true;
                }

                return false;
            }
        });
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(this.indexOfChild(systemEditText) >= 0) {
			// Only a touch-down in auto mode closes the box. Returning false leaves every touch
			// unconsumed, so after a down the rest of that gesture is not sent here.
			if(editModel.isAuto && ev.getAction() == MotionEvent.ACTION_DOWN){
				BJMFoundationDefine.LogD("on touch");
				if(softkeyboardOpened){
					isPickup = true;
					closeKeyboard();
					if(softkeyboardOpened)
					{
						BJMFoundationDefine.LogD("on touch softkeyboard can't close");
						isPickup = false;
					}
					if(!softkeyboardOpened && listener != null)
						listener.dismissEditBox(systemEditText.getText().toString(), systemEditText.getLineCount());
				}
			}
		}
		return false;
	};
	
	private TextWatcher watcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before,int count) {
            // Changes are reported only while the keyboard is open, and carry the whole text
            // rather than the changed range.
            if(softkeyboardOpened && listener != null)
            {
                String text = systemEditText.getText().toString();
                listener.notifyEditBoxChanged(text, systemEditText.getLineCount());
            }
        }
            
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
	
}
