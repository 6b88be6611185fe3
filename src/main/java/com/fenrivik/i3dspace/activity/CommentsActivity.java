/*
 * Shows the comments on one item and lets a signed-in user post a new one. The item's type and id
 * come from the launching intent, and every request reuses them. The list loads on create, on
 * pull-down and after a successful post, and all replies come back through one Handler that
 * dispatches on the message id. A TextWatcher keeps the draft text in a field and shows the send
 * button only while that text is non-empty. Leaving returns to a screen chosen by type.
 */
package com.fenrivik.i3dspace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.adapter.CommentsListAdapter;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.constant.AppConstant;
import com.fenrivik.i3dspace.constant.HttpParamsConstant;
import com.fenrivik.i3dspace.constant.MessageIdConstant;
import com.fenrivik.i3dspace.entity.Comment;
import com.fenrivik.i3dspace.json.ParseComment;
import com.fenrivik.i3dspace.util.ActivityUtil;
import com.fenrivik.i3dspace.util.HttpUtil;
import com.fenrivik.i3dspace.util.TipUtil;
import com.fenrivik.i3dspace.view.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends MyActivity {

	/**
	 * Values of the "type" extra that back() compares against to choose the return screen.
	 */
	public static String GOODS = "goods";
	public static String SUIT = "suit";

	PullToRefreshView commentsPullToRefreshView;
	private LinearLayout back;//返回
	private EditText commentEdit;//评论框
	private Button complete;//完成
	private ListView commentsListView;

	/**
	 * Set from the intent in onCreate; the refresh and send listeners only read them later, so
	 * they are filled by the time either can fire.
	 */
	private String type = null;
	private String id = null;
	/**
	 * Latest text of the comment box, kept by CommentsTextChange and sent as-is when the send
	 * button is pressed.
	 */
	private String comments = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The same code 3 is passed to the login redirect and sent back as the "onNewIntent" extra
		// in back().
		ActivityConstant.activityStacks.add(3);
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();

		this.setContentView(R.layout.comments);
		commentsPullToRefreshView = (PullToRefreshView) findViewById(R.id.comments_list_scroll);
		commentsPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// There is no paging: a footer pull only stops the spinner, so the list holds what
				// one list request returns.
				commentsPullToRefreshView.onFooterRefreshComplete();

			}
		});
		commentsPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				HttpUtil.postHttpResponse(
						HttpParamsConstant.getCommentListParams(type, id, 0,
								100), handler, MessageIdConstant.COMMENT_GET_LIST);

			}
		});

		back = (LinearLayout) this.findViewById(R.id.comments_back);
		commentEdit = (EditText) this.findViewById(R.id.comments_edit);
		commentEdit.addTextChangedListener(new CommentsTextChange());
		complete = (Button) this.findViewById(R.id.comments_complete);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();

			}
		});

		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a user the comment is not sent; the login screen is opened with this
				// screen's code and a sign-in toast is shown.
				if (AppConstant.user == null) {
					ActivityUtil.nullLoginedUserId(CommentsActivity.this,
							3);
					TipUtil.showToast(getApplicationContext(), "请您先登录");
				} else {
					HttpUtil
							.postHttpResponse(
									HttpParamsConstant.getAddCommentParams(AppConstant.user.getId(), type, id, comments),
									handler, MessageIdConstant.COMMENT_ADD);
				}

			}
		});

		this.type = intent.getStringExtra("type");
		this.id = intent.getStringExtra("id");
		commentsListView = (ListView) this.findViewById(R.id.comments_list);
		HttpUtil.postHttpResponse(
				HttpParamsConstant.getCommentListParams(type, id, 0, 100),
				handler, MessageIdConstant.COMMENT_GET_LIST);

	}

	private void parseCommentsList(String str) throws JSONException {
		// Stopped before parsing, so the pull-down spinner ends even when the reply fails to parse
		// and the handler only logs it.
		commentsPullToRefreshView.onHeaderRefreshComplete();
		// The reply is parsed first, so a bad one leaves the comments shown. A new adapter is set
		// on every load, which replaces the whole list instead of adding to it.
		ArrayList<Comment> list = ParseComment.parseComments(str);
		CommentsListAdapter commentsListAdapter = new CommentsListAdapter(this);
		commentsListView.setAdapter(commentsListAdapter);
		commentsListAdapter.resetComments(list);
	}

	private void parseAddComment(String str) throws JSONException {
		JSONObject jsonObject = new JSONObject(str);
		// A missing "ret" throws JSONException, which the handler turns into the same failure
		// toast as a non-zero ret.
		int ret = jsonObject.getInt("ret");
		if (ret == 0) {
			//点击完成后，隐藏掉完成按钮
			commentEdit.setText(null);
			TipUtil.showToast(getApplicationContext(), "评论成功");
			// Reloads the whole list so the new comment appears.
			HttpUtil.postHttpResponse(
					HttpParamsConstant.getCommentListParams(type, id, 0, 100),
					handler, MessageIdConstant.COMMENT_GET_LIST);

		} else {
			TipUtil.showToast(getApplicationContext(), "评论失败");
		}

	}

	/**
	 * Created along with the activity on the UI thread, so its messages run there and may touch
	 * views; each branch casts msg.obj to the reply text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MessageIdConstant.COMMENT_GET_LIST) {
				try {
					parseCommentsList((String) msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (msg.what == MessageIdConstant.COMMENT_ADD) {
				try {
					parseAddComment((String) msg.obj);
				} catch (JSONException e) {
					TipUtil.showToast(getApplicationContext(), "评论失败");
					e.printStackTrace();
				}
			}
		}
	};

	class CommentsTextChange implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			comments = s.toString();
			if (comments.length() == 0)
				complete.setVisibility(View.GONE);
			else
				complete.setVisibility(View.VISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	@Override
	public void onBackPressed() {
		back();
	};

	private void back() {
		// Two independent checks: "goods" opens ProductsDetailActivity and "suit" opens
		// MainActivity, each with extra 3; any other type skips both and only the destroy runs.
		if (type.equals(CommentsActivity.GOODS)) {
			Intent intent = new Intent(CommentsActivity.this,
					ProductsDetailActivity.class);
			intent.putExtra("onNewIntent", 3);
			startActivity(intent);
		}
		if (type.equals(CommentsActivity.SUIT)) {
			Intent intent = new Intent(CommentsActivity.this,
					MainActivity.class);
			intent.putExtra("onNewIntent", 3);
			startActivity(intent);
		}
		ActivityUtil.activityDestroy(CommentsActivity.this);
	}

}
