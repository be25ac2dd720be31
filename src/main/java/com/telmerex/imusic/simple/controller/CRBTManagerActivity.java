/*
 * Shows the user's purchased ring-back tones in a list and lets them play, give, recommend, set as
 * default or delete each one. Requests go out through NetworkingPop with the activity's
 * ManagerHandler. Results come back as handler messages whose code selects a case that reads a
 * static result object on Tools, then updates crRingList or shows a notice. crRingList is the one
 * list that CRBTAdapter displays and that the handler fills and edits. AllOnClickListener handles
 * the back button, list taps and the notice, confirm and menu dialogs, using its request code or
 * the chosen menu index to decide the next request.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.net.imusic.IMusicResource;
import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.rep.CrRing;
import com.telmerex.imusic.net.rep.CrRingResource;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.service.PlayerModel;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.tools.AlertDialogHelper;
import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 彩铃管理列表
 */ 
public class CRBTManagerActivity extends Activity{
	private BaseAdapter adapter;
	private ListView crbtListView;
	private Button backBtn;
	private View.OnClickListener viewOnClick;
	private AdapterView.OnItemLongClickListener itemLongClick;
	private AdapterView.OnItemClickListener itemClick;
	/**
	 * Backing data for CRBTAdapter; handler message 25 rebuilds it and messages 13 and 12 edit it
	 * in place, so the list view must be told after a change.
	 */
	private List<CrRing> crRingList=new ArrayList<CrRing>();
	private AlertDialog dialog;
	private LayoutInflater mLayoutInflater ;
	private NetworkingPop np;
	private Handler handler;
	/**
	 * Kept as a field because handler message 27 later sends request 29 with these same
	 * parameters.
	 */
	private Netparams PRNetparams; //赠送/推荐参数
	/**
	 * Ring most recently chosen for playback, from a tap or from the menu.
	 */
	private CrRing curRing;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.crbt_manager);
        // The handler must exist before NetworkingPop is called below, since each request here
        // reports back through it.
        handler=new ManagerHandler();
        this.crbtListView=(ListView)this.findViewById(R.id.crbtmanager_list);
        this.backBtn=(Button)findViewById(R.id.crbtmanager_backbtn);
        // One listener class serves three roles; instances from the no-argument constructor have
        // request -1 and no ring.
        this.viewOnClick = new AllOnClickListener();
        this.itemLongClick= new AllOnClickListener();
        this.itemClick= new AllOnClickListener();
        backBtn.setOnClickListener(viewOnClick);
        adapter= new CRBTAdapter();
        crbtListView.setAdapter(adapter);
        crbtListView.setOnItemLongClickListener(itemLongClick);
        crbtListView.setOnItemClickListener(itemClick);
        // Starts request code 10 with no parameters as soon as the screen is built; the list stays
        // empty until the handler fills it.
        np = NetworkingPop.getInstance(this, handler, 10, null, (byte) 0);
	}

    @Override
    protected void onStart() {
		// Applies the theme background and brightness from MenuActivity's static settings on each
		// start, so changes made elsewhere show when returning here.
		ViewGroup viewLayout=(ViewGroup)findViewById(R.id.crbtmanager);         
	    viewLayout.setBackgroundResource(MenuActivity.theme_bgId);
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    // Night mode dims the window to 20% brightness; otherwise it is set to full brightness
	    // 1.0.
	    if(MenuActivity.isNightMode){                     
		         lp.screenBrightness = 0.2f;                       
		         }                           
		         else{                         
		         lp.screenBrightness = 1f;                 
		        }                   
		         getWindow().setAttributes(lp);
		super.onStart();
	}
    
	private void playCRBT(Context ctx, CrRing ring){
        // Static player state is set before the stream request so PlayerService finds a one-item
        // playlist at index 0 when it is later started with the stream URL.
        PlayerService.playType = 3;
  		ITEM item = new ITEM();
		item.recordID = ring.ringid;
		item.recordType = ring.type;
		item.nameCLUV.setClvString(ring.nameCLUV.getClvString());
		// A missing second text, or the literal string "null", becomes an empty string.
		item.textCLUV2.setClvString((ring.text2CLUV.getClvString()!=null && !"null".equals(ring.text2CLUV.getClvString()))?ring.text2CLUV.getClvString():"");
		
        PlayerModel pm = new PlayerModel();
        ITEM[] tempItems = new ITEM[1];
        tempItems[0] = item;
        pm.setItem(item);
        pm.setAllItem(tempItems);
        pm.setIndex(0);
        
        PlayerService.playerModel = pm;
        Netparams params = new Netparams();
        params.setItem(item);
        params.setPlayKind((byte) 2);
        params.setProtocol((byte) 2);
        params.setRequirePic((byte) 1); 
        // Requests stream media info for the item; handler case 10 builds the play URL from the
        // stream media result held by Tools.
        np = NetworkingPop.getInstance(this, handler, NetworkingPop.SELECT_STREAMMEDIA_INFO, params, (byte) 0);
	}
	
    /**
     * Shows an input dialog for phone number, message and nickname; type 0 sends a give request
     * (code 28) and type 1 a recommend request (code 33) for the item's id and type.
     */
    private void alertInput(int type, ITEM item) {
		dialog = new AlertDialog.Builder(this).create();
		mLayoutInflater = this.getLayoutInflater();
		View view = mLayoutInflater.inflate(R.layout.onlineinputinfo, null);
		
		// The number field goes into MenuActivity's static numberEdit instead of a local, so code
		// outside this method can reach it after the contact picker returns.
		MenuActivity.numberEdit = (EditText) view.findViewById(R.id.phonenumberEidt);
		final EditText addInfoEdit = (EditText) view
				.findViewById(R.id.addInfoEidt);
    	final EditText nickNameEdit = (EditText) view.findViewById(R.id.nicknameEidt);
	     final 	Button okbtn = (Button) view.findViewById(R.id.okbtn);
		final Button canclebtn = (Button) view.findViewById(R.id.canclebtn);
		//联系人列表按钮
		Button contactBtn = (Button) view.findViewById(R.id.phonenumberBtn);
		contactBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Request code 1 is the one onActivityResult matches to take the picked contact.
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	            startActivityForResult(intent, 1);
				
			}
			
		});
		
		//确定按钮
	      okbtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				String phone_number = MenuActivity.numberEdit.getText().toString();
			    String  content=	addInfoEdit.getText().toString();
			    String  name=    nickNameEdit.getText().toString();
			    
			    // Only the length is checked: any 11-character entry passes, while a 10-character
			    // one shows the error toast and leaves the dialog open.
			    if(phone_number!=null&&phone_number.length()==11){
			    	if(content==null||"".equals(content)){
			    		content="";
			    	}
			    	if(name==null || "".equals(name)){
			    		name="";
			    	}
			    	
			    	PRNetparams=new Netparams();
			    	PRNetparams.setPhoneNumber(phone_number);
			    	PRNetparams.setAddInfo(content);
			    	PRNetparams.setNickName(name);
					 
					// Any type other than 0 or 1 builds the parameters but sends nothing.
					switch(type){
					case 0:  //赠送
						PRNetparams.setResId(item.recordID);
						PRNetparams.setResType(item.recordType);
						np = NetworkingPop.getInstance(CRBTManagerActivity.this, handler, 28, PRNetparams);
						break;
					case 1:  //推荐
							// 彩铃推荐
						PRNetparams.setResId(item.recordID);
						PRNetparams.setResType(item.recordType);
						np = NetworkingPop.getInstance(CRBTManagerActivity.this, handler, 33, PRNetparams);
						break;
					}
					
			    }else{
			    	 Toast.makeText(CRBTManagerActivity.this, "输入电话号码错误!", Toast.LENGTH_SHORT).show();
			    }
				
			}
	    	  
	      });
	      canclebtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog.cancel();
				
			}
	    	  
	      });
	      dialog.setIcon(R.drawable.icon);
	      dialog.setTitle("请输入信息:");
	      dialog.setView(view);
	      dialog.show();
		   
	} 
    
     /*
      * 关闭输入Dialog
      */
     public void cancleDialog(){
    	 // Acts only when the dialog exists and is still showing, so calling it after the user
    	 // closed the dialog does nothing; used when a give or recommend succeeds.
    	 if(dialog!=null &&dialog.isShowing()){
    		 dialog.dismiss();
    		 dialog.cancel();
    	 }
     }
     
     /**
      * 获取手机联系人数据
      */
     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data)
     {
         super.onActivityResult(requestCode, resultCode, data);
         Log.d("TAG","onActivityResult");
         switch (requestCode)
         {
             case 1:
                     Log.d("TAG","onActivityResult PICK_CONTACT");
                     // Only a successful pick for request code 1 is passed to AppTools to fill the
                     // phone number; a cancelled pick is ignored.
                     if (resultCode == Activity.RESULT_OK) {
                             AppTools.setPhoneNumber(this,data); 
                      }
                   break;
           }
     }
     
     
	class ManagerHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			 // Each case reads the result object a request left in Tools, chosen by msg.what.
			 Tools tools = Tools.getTools();
			switch(msg.what){
				case 10:
					StringBuffer sb = new StringBuffer();
					CmdSelectPlayStreammediaInfo info = Tools.getTools().getSelectPlayStreammediaInfo();
					sb.append("http://");
					sb.append(info.ipCLAV.getClvString());
					sb.append(":");
					sb.append(info.port);
					sb.append(info.filenameCLUV.getClvString());
					
					// The jumpplayer broadcast goes out before PlayerService is started with the
					// URL and command 1, and the activity then closes.
					Intent intentsbd =new Intent("com.telmerex.imusic.simple.jumpplayer");
					 // 发送Broadcast
					 sendBroadcast(intentsbd);
					Intent intent = new Intent(CRBTManagerActivity.this, PlayerService.class);
			        Bundle bundle = new Bundle();
			        bundle.putString("url", sb.toString());
					bundle.putInt("command", 1);// 这里是播放控制，播放音乐
					intent.putExtra("playerKey", bundle);
					startService(intent);
					CRBTManagerActivity.this.finish();
					break;
				case 25:
					// A non-empty list means the data is already loaded, so it is only redrawn;
					// the early return also skips super.dispatchMessage.
					if(crRingList.size()>0){
						CRBTManagerActivity.this.adapter.notifyDataSetChanged();
						System.out.println("NW_CR_SHOWCR crRingList.size() > 0");
						CRBTManagerActivity.this.np.dismissDlg();
						return;
					}else{
						// Status 1 shows the server message, or a default not-activated text when
						// it is blank, and OK closes the activity.
						if(Tools.cmdCrMyPurchase.status ==1) {
							String message = Tools.cmdCrMyPurchase.msgCLUV.getClvString();
							if(message == null || message.trim().length() == 0) {
								message = "彩铃尚未开通！";
							}
							AlertDialogHelper.getNoticeDialog(CRBTManagerActivity.this, "系统提示", message, new AllOnClickListener(AllOnClickListener.OK_FINISH_CRBTACTIVITY)).show();
						}else{
							System.out.println("has kaitong...");
							crRingList.clear();
							// Flattens the purchase result: a type 5 entry is one ring added as
							// is, any other entry is a group whose first rowcount rings are added.
							// Example: rows 2 with one type 5 ring and one group of rowcount 3
							// gives 4 list items.
							for(int i = 0; i < Tools.cmdCrMyPurchase.rows; i++){
								
								// 单首彩铃
								CrRingResource crRingResource = Tools.cmdCrMyPurchase.crRingList.get(i);
								if(crRingResource.crRing.type==5){
									crRingList.add(crRingResource.crRing);
								} else {
									
									// 拆分列表
									for(int k = 0; k < crRingResource.rowcount; k++){
										crRingList.add(crRingResource.ringList.get(k));
									}
									
								}
								
							}
							// An empty result after flattening tells the user no ring is set and
							// closes on OK; otherwise a fresh adapter is attached.
							if(crRingList.size() == 0){
								AlertDialogHelper.getNoticeDialog(CRBTManagerActivity.this, "提示", "当前手机尚未设置彩铃！，请先订购彩铃。", new AllOnClickListener(AllOnClickListener.OK_FINISH_CRBTACTIVITY)).show();
							} else {
								adapter= new CRBTAdapter();
								crbtListView.setAdapter(adapter);
							}
						}
					}
					break;
					
				case 13:
					// Status defaults to 0 and message to null when no delete result exists, so
					// that case shows the success text but removes nothing.
					byte status = 0;
					String message = null;
					if(Tools.cmdCrDelete!=null){
						status = Tools.cmdCrDelete.status;
						if(Tools.cmdCrDelete.msgCLUV != null) {
							message = Tools.cmdCrDelete.msgCLUV.getClvString();
						}
					}
					if(message == null || message.trim().length() == 0) {
						if(status==0){
							message = "删除彩铃成功！";
						} else{
							message = "删除彩铃失败！";
						}
					}
					
					if(status==0 &&Tools.cmdCrDelete!=null){
						int ringid = Tools.cmdCrDelete.ringid;
						// Removes entries whose ringid matches the deleted id; the notice's OK
						// then uses request 10, which sends message 25 to redraw the list while it
						// still has items.
						for(int i=0;i<crRingList.size();i++){
							if(crRingList.get(i).ringid==ringid){
								System.out.println("NW_CR_SHOWCR delete");
				        		crRingList.remove(i);
				        	}
						}
					} 
					AlertDialogHelper.getNoticeDialog(CRBTManagerActivity.this, "提示", message, new AllOnClickListener(10)).show();
					break;
				case 12:
					// On success, any name ending in "(默认)" loses that marker and the ring with
					// the returned id gets it appended after trimming. Example: "A(默认)" and "B",
					// with B's id returned, become "A" and "B(默认)".
					if(Tools.cmdCrSetDefault!=null
							&& Tools.cmdCrSetDefault.status == 0)
		            {
					    for(int i=0,j=crRingList.size();i<j;i++){
					    	String replaceString = crRingList.get(i).nameCLUV.getClvString();
					    	if(replaceString.endsWith("(默认)")){
					    		System.out.println("DEFAULT delete");
					    		crRingList.get(i).nameCLUV.setClvString(replaceString.substring(0, replaceString.indexOf("(默认)")));
					    	}
					    	
					    if(crRingList.get(i).ringid==Tools.cmdCrSetDefault.ringid){
					    	System.out.println("DEFAULT replace");
					    	replaceString=crRingList.get(i).nameCLUV.getClvString();
					    	crRingList.get(i).nameCLUV.setClvString(replaceString.trim().concat("(默认)"));
					    }
		            	}
		            }
					// When no result object exists the notice shows a fixed failure text; its OK
					// also refreshes the list through request 10.
					AlertDialogHelper.getNoticeDialog(CRBTManagerActivity.this, "提示", Tools.cmdCrSetDefault != null ? Tools.cmdCrSetDefault.msgCLUV.getClvString() : "设置默认彩铃失败！", new AllOnClickListener(10)).show();
					
					break;
				case 27://赠送彩铃
					// A null server message lets request 29 go out at once with the stored give
					// parameters; otherwise the message is shown and only OK sends it.
					String content=tools.getRequestGiveRing().msgCLUV.getClvString();
				    if(content==null){
					np = NetworkingPop.getInstance(CRBTManagerActivity.this, handler, 29,PRNetparams);
				    }else{
						 new AlertDialog.Builder(CRBTManagerActivity.this).setIcon(R.drawable.icon)
						 .setTitle("系统提示").setMessage(content)
						     .setPositiveButton("确定", new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
											np = NetworkingPop.getInstance(CRBTManagerActivity.this, handler, 29,PRNetparams);
										
																}
										})
										.setNegativeButton("取消", null)
										.show();
				    }
				 					break;
				case 28://返回是否赠送彩铃成功信息
					String crOkMsg=tools.getGiveRingOK().resMsgCLUV.getClvString();
					// Status 0 counts as success and closes the input dialog; on failure the
					// dialog stays open for another try. A null server text falls back to a
					// default.
					if(tools.getGiveRingOK().status==0){
						if(crOkMsg==null)crOkMsg="赠送成功!";
						cancleDialog();
					}else{
						if(crOkMsg==null)crOkMsg="赠送失败!";
					}
					Toast.makeText(CRBTManagerActivity.this,crOkMsg, Toast.LENGTH_SHORT).show();
					
					
					break;
				case 32:
					 // 彩铃推荐ok
					String crcomendMsg =tools.getcmdCrCommend().resMsgCLUV.getClvString();
					Log.e("aa", "crcomendMsg=="+crcomendMsg);
					// Same pattern as the give result: success closes the input dialog, and a null
					// text gets a default.
					if(tools.getcmdCrCommend().status==0){
						if(crcomendMsg==null)crcomendMsg="推荐成功!";
						cancleDialog();
					}else{
						if(crcomendMsg == null){
							crcomendMsg = "推荐失败!";
						}
						
					}
					Toast.makeText(CRBTManagerActivity.this, crcomendMsg, Toast.LENGTH_SHORT).show();
					 
					
					break;
				case 0:
					// 网络异常
					String err = np.getNetErrorMsg();
					// Error texts containing this fragment are replaced with a generic retry
					// message.
					if(err.contains("中央音乐平台返")){
						err = "数据解析异常，请重试。";
					}
					Toast.makeText(CRBTManagerActivity.this, err, Toast.LENGTH_LONG).show();
				 
					break;
			}
			// Default dispatch runs after every case except the early return in case 25.
			super.dispatchMessage(msg);
		}
	}
	/********************************************************
	 * List项目点击各种事件监听处理类
	 ********************************************************/
	class AllOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{
		/**
		 * Ring the listener acts on; set for menu and confirm dialogs, null otherwise.
		 */
		CrRing crRing = null;
		/**
		 * Action for the positive button: 10 redraws or reloads the list, 13 deletes crRing,
		 * OK_FINISH_CRBTACTIVITY closes the screen; -1 means none.
		 */
		int request = -1;
		/**
		 * 构造器，不指定Request
		 */
		public AllOnClickListener() {
		}
		/**
		 * 构造器，指定Request
		 * @param request
		 */
		public AllOnClickListener(int request) {
			this(null, request);
		}
		/**
		 * 构造器，指定CrRing 和 Request
		 * @param crRing 列表项目
		 * @param request 请求
		 */
		public AllOnClickListener(CrRing crRing, int request) {
			this.crRing = crRing;
			this.request = request;
		}
		
		public void onClick(View v) {
			// 返回按钮
			if(v.getId() == backBtn.getId()){
				CRBTManagerActivity.this.finish();
			}
			
		}
		public void onClick(DialogInterface dialog, int which) {
			// which is either DialogInterface.BUTTON_POSITIVE, a negative constant, or, for the
			// item selector, the chosen menu index 0 to 4, so the two never collide.
			switch(which){
			case DialogInterface.BUTTON_POSITIVE:
				System.out.println("request: " + request);
				switch(request)
				{
					case 10:
						// A non-empty list is just redrawn via message 25; an empty one is fetched
						// again with request 10.
						if(crRingList.size()>0){
							System.out.println("handler send NW_CR_SHOWCR");
				        	handler.sendEmptyMessage(25);
						} else {
							np = NetworkingPop.getInstance(CRBTManagerActivity.this, handler, request, null);
						}
						break;
					case 13:
						Netparams netparams = new Netparams();
						netparams.setResId(crRing.ringid);
						np = NetworkingPop.getInstance(CRBTManagerActivity.this, handler, request, netparams);
						break;
					case OK_FINISH_CRBTACTIVITY:
						CRBTManagerActivity.this.finish();
						break;
				}
				
				 
				break;
			case 0:
				// 播放彩铃
				curRing = crRing;
				CRBTManagerActivity.this.playCRBT(CRBTManagerActivity.this, curRing);
		        break;
			case 1:
				// 赠送彩铃
				ITEM item = new ITEM();
				item.recordID=crRing.ringid;
				item.recordType = crRing.type;
				alertInput(0,item);
		        break;
			case 2:
				// 推荐彩铃
				ITEM item1 = new ITEM();
				item1.recordID=crRing.ringid;
				item1.recordType = crRing.type;
				alertInput(1,item1);
		        break;
			case 3:
				// 设置彩铃
				try {
					// Sends NW_CR_SET_DEFAULT for the ring; an exception while building the
					// request is only logged.
					Netparams netparams3 = new Netparams();
					netparams3.setResId(crRing.ringid);
					np = NetworkingPop.getInstance(CRBTManagerActivity.this, handler, NetworkingPop.NW_CR_SET_DEFAULT, netparams3);
 
				} catch (Exception e) {
					System.out.println("set crbt error " + e.getMessage());
				}
		        break;
			case 4:
				// 删除彩铃
				PlayerModel playerModel = PlayerService.playerModel;
				 ITEM playerItem = new ITEM();
				if(playerModel!=null){
					playerItem = PlayerService.playerModel.getItem();
				}
				if( playerItem != null && playerItem.recordID == crRing.ringid){
					Toast.makeText(CRBTManagerActivity.this, getString(R.string.cantDeleteCRBT), Toast.LENGTH_SHORT).show();
					return;
				}
				String msg = getResources().getString(R.string.crbtDelMsg);
				AlertDialogHelper.getConfirmDialog(CRBTManagerActivity.this, "提示", msg, new AllOnClickListener(crRing, 13), null).show();
		        break;
			}
			 
		}
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A ring whose name ends with the default marker gets a menu without the delete and
			// set-default labels; the selector's listener carries the ring and request -1.
			String[] menuItems = IMusicResource.getResourceStringArray(R.array.crbtMenuItems);
			crRing = (CrRing)adapter.getItem(position);
			if(crRing != null){
				if(crRing.nameCLUV.getClvString().endsWith("(默认)")){
					List<String> items = new ArrayList<String>(Arrays.asList(menuItems));
					items.remove("删除彩铃");
					items.remove("设置默认彩铃");
					menuItems = items.toArray(new String[items.size()]);
				}
				AlertDialogHelper.getItemSelector(CRBTManagerActivity.this, "菜单", menuItems, new AllOnClickListener(crRing, -1)).show();
			} else {
				Log.e("IMUSIC_SIMPLE", "CRBT list crRing is Null");
			}
			
			// Returning true consumes the long press so onItemClick does not also fire.
			return true;
		}
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A plain tap plays the ring straight away without showing the menu.
			CrRing crRing = (CrRing)adapter.getItem(position);
			curRing = crRing;
			CRBTManagerActivity.this.playCRBT(CRBTManagerActivity.this, curRing);
			 
			
		}
		/**
		 * Request code for notices whose OK only closes the activity.
		 */
		private static final int OK_FINISH_CRBTACTIVITY = 9999;
		
	}
	
	/**
	 * Reads crRingList directly, so its count and items follow the current list.
	 */
	class CRBTAdapter extends BaseAdapter{

		public int getCount() {
			return crRingList.size();
		}

		public Object getItem(int position) {
			return crRingList.get(position);
		}

		public long getItemId(int position) {
			// Row position doubles as the item id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CrRing crRing = crRingList.get(position);
			// Inflates a fresh row view on each call.
			View view = LayoutInflater.from(CRBTManagerActivity.this).inflate(R.layout.crbt_manageritem, null);
			TextView txtRingName = (TextView)view.findViewById(R.id.txtRingName);
			// Rows are numbered from 1, e.g. position 0 with name A shows "1.A".
			txtRingName.setText((position+1) + "." + crRing.nameCLUV.getClvString());
			 
			return view;
		}
		
	}
	
}
