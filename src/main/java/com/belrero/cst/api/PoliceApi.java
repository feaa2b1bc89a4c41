/*
 * Wraps the server's police, home and residentPermit endpoints as one blocking call per method.
 * Every request method follows the same path: it turns a function code into a URL with the
 * inherited GetMethodURLByFunCode, fills a fresh RequestParams with fixed server keys, sends it
 * through a new HttpUtil, and returns the JSONObject unchanged. The class keeps no fields of its
 * own, so calls share no state here and need no set order. The endpoints that take no arguments
 * use the parameterless request overload. The news and share methods catch any exception and then
 * return null.
 */
package com.belrero.cst.api;

import android.content.Context;

import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 业务服务接口
 * 
 */
public class PoliceApi extends ApiClient {

	/**
	 * The Context goes unchanged to the ApiClient constructor. Nothing is stored in this class, so
	 * each method below stands on its own.
	 */
	public PoliceApi(Context context) {
		super(context);
	}

	/**
	 * 获取物品名称
	 * 
	 * @param deptno
	 * @return
	 */
	public JSONObject fetchSentMaterials(String deptno) {
		// The department number is sent under the key "sdono", so the Java parameter name and the
		// server key differ.
		String url = GetMethodURLByFunCode("police/fetchSentMaterialList");
		RequestParams params = new RequestParams();
		params.put("sdono", deptno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取业务详情中申请材料数据
	 * 
	 * @param busno
	 * @return
	 */
	public JSONObject fetchBusinessMaterials(String busno) {
		// fetchBusinessMaterialByPid below uses this same function code and only adds "pid". The
		// two methods differ only in the set of parameters sent.
		String url = GetMethodURLByFunCode("police/fetchBsnMaterial");
		RequestParams params = new RequestParams();
		params.put("sbusno", busno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 首页获取申请材料(加上pid参数)
	 * 
	 * @param busno
	 * @param pid
	 * @return
	 */
	public JSONObject fetchBusinessMaterialByPid(String busno, String pid) {
		// With the same "sbusno" value, this request is the one from fetchBusinessMaterials plus a
		// "pid" entry.
		String url = GetMethodURLByFunCode("police/fetchBsnMaterial");
		RequestParams params = new RequestParams();
		params.put("sbusno", busno);
		params.put("pid", pid);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取网上预约部门分组标题
	 * 
	 * @param busno
	 * @return
	 */
	public JSONObject fetchBusinessTextList(String busno) {
		// The business number goes under "sbusno", the key that most business lookups in this
		// class use for it.
		String url = GetMethodURLByFunCode("police/fetchBsnTextList");
		RequestParams params = new RequestParams();
		params.put("sbusno", busno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取用户状态
	 * 
	 * @param officerID
	 * @return
	 */
	public JSONObject fetchPoliceStatus(String officerID) {
		// fetchPoliceStatusForUser sends the same request: the same function code and a single
		// "userId" entry.
		String url = GetMethodURLByFunCode("police/fetchPoliceStatus");
		RequestParams params = new RequestParams();
		params.put("userId", officerID);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 游客登录
	 * 
	 * @param officerID
	 * @return
	 */
	public JSONObject touristLogin(String officerID) {
		// Tourist login sends only the id and no password, unlike login below.
		String url = GetMethodURLByFunCode("police/touristLogin");
		RequestParams params = new RequestParams();
		params.put("userId", officerID);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 用户警号登录
	 * 
	 * @param officerID
	 * @param officerName
	 * @param password
	 * @return
	 */
	public JSONObject login(String officerID, String officerName,
			String password) {
		// The officerName argument is sent under "pid" and the password under "pwd", exactly as
		// passed. No transformation of either value happens in this method.
		String url = GetMethodURLByFunCode("police/login");
		RequestParams params = new RequestParams();
		params.put("userId", officerID);
		params.put("pid", officerName);
		params.put("pwd", password);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 用户注册
	 * 
	 * @param officerID
	 * @param officerMobile
	 * @param officerName
	 * @param identityCard
	 * @param password
	 * @return
	 */
	public JSONObject register(String officerID, String officerMobile,
			String officerName, String identityCard, String password) {
		String url = GetMethodURLByFunCode("police/register");
		RequestParams params = new RequestParams();
		params.put("userId", officerID);
		params.put("pid", officerName);
		params.put("pwd", password);
		params.put("name", officerMobile);
		params.put("tel", identityCard);
		// "question" and "answer" are always sent as empty strings, so a registration made through
		// this method never supplies either one.
		params.put("question", "");
		params.put("answer", "");
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取服务分类
	 * 
	 * @return
	 */
	public JSONObject fetchBusinessClasses() {
		// This endpoint takes no arguments, so it uses the parameterless request overload.
		// fetchBusinessAreas, fetchNotice, fetchResidentPermitNotice and fetchNewsClass do the
		// same.
		String url = GetMethodURLByFunCode("police/fetchBsnClass");
		return new HttpUtil().request(url);
	}

	/**
	 * 获取服务小类
	 * 
	 * @param classNo
	 * @param busName
	 * @return
	 */
	public JSONObject fetchBusinessSubClasses(String classNo, String busName) {
		// Both arguments are forwarded with no checks. Whatever the caller passes, null included,
		// goes straight to RequestParams.put.
		String url = GetMethodURLByFunCode("police/fetchBsnSubClass");

		RequestParams params = new RequestParams();
		params.put("sbusno", classNo);
		params.put("userId", busName);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取服务地点
	 * 
	 * @return
	 */
	public JSONObject fetchBusinessAreas() {
		String url = GetMethodURLByFunCode("police/fetchBsnArea");
		return new HttpUtil().request(url);
	}

	/**
	 * 获取服务地点下的服务部门
	 * 
	 * @param busno
	 * @param districtNo
	 * @return
	 */
	public JSONObject fetchBusinessDepts(String busno, String districtNo) {
		// The business number is paired with a district code under "fjcode".
		// fetchDefaultBusinessDepts below is the variant that sends no district.
		String url = GetMethodURLByFunCode("police/fetchBsnDept");
		RequestParams params = new RequestParams();
		params.put("sbusno", busno);
		params.put("fjcode", districtNo);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取默认的部门列表
	 * 
	 * @param busno
	 * @return
	 */
	public JSONObject fetchDefaultBusinessDepts(String busno) {
		// Only "sbusno" is sent, so any choice of default departments is made by the server and
		// not here.
		String url = GetMethodURLByFunCode("police/fetchBsnDeptByDefault");
		RequestParams params = new RequestParams();
		params.put("sbusno", busno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取业务系统中申请材料
	 * 
	 * @param busno
	 * @return
	 */
	public JSONObject fetchBusinessDetail(String busno) {
		String url = GetMethodURLByFunCode("police/fetchBsnDetail");
		RequestParams params = new RequestParams();
		params.put("sbusno", busno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 填充业务系列结构
	 * 
	 * @param busno
	 * @param serType
	 * @return
	 */
	public JSONObject fetchBusinessDetailByGroup(String busno, String serType) {
		// Uses the same function code as fetchBusinessDetail. The only difference is the extra
		// "sgroup" entry taken from serType.
		String url = GetMethodURLByFunCode("police/fetchBsnDetail");
		RequestParams params = new RequestParams();
		params.put("sbusno", busno);
		params.put("sgroup", serType);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取网上预约中字典表数据
	 * 
	 * @param key
	 * @return
	 */
	public JSONObject fetchDictionary(String key) {
		String url = GetMethodURLByFunCode("police/fetchDictionary");
		RequestParams params = new RequestParams();
		// The key gets a fixed prefix before sending. For example, fetchDictionary("abc") sends
		// zidian = "tc_common.abc". A null key turns into "tc_common.null" through string
		// concatenation.
		params.put("zidian", "tc_common." + key);
		return new HttpUtil().request(url, params);
	}

	public JSONObject fetchSelectRadio(String type, String key) {
		// Unlike fetchDictionary, the key is sent as is, with no prefix.
		String url = GetMethodURLByFunCode("police/fetchSelectRadio");
		RequestParams params = new RequestParams();
		params.put("sbusno", type);
		params.put("sbname", key);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 网上预约时检验所选取部门是否正确
	 * 
	 * @param serno
	 * @param deptno
	 * @return
	 */
	public JSONObject fetchAppointValid(String serno, String deptno) {
		// Sends the same "sbusno"/"sdounitno" pair that fetchAppointExceed and
		// fetchAppointExceedByDate use. A caller can therefore validate a department and then
		// check its quota with the same two values.
		String url = GetMethodURLByFunCode("police/fetchAppointValid");
		RequestParams params = new RequestParams();
		params.put("sbusno", serno);
		params.put("sdounitno", deptno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 事项办理指南
	 * 
	 * @param serno
	 * @return
	 */
	public JSONObject postBusinessGuide(String serno) {
		// Despite the post prefix, this goes through the same HttpUtil.request call as the fetch
		// methods. Any difference in HTTP verb is up to HttpUtil, not this method.
		String url = GetMethodURLByFunCode("police/postBsnGuide");
		RequestParams params = new RequestParams();
		params.put("sbusno", serno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 事项办理 提交数据 主表
	 * 
	 * @param msg
	 * @return
	 */
	public JSONObject postMainContent(PoliceServiceMsg msg) {
		// Each value is read through a getter on msg, so a null msg throws NullPointerException
		// after the URL lookup and before any request is sent.
		String url = GetMethodURLByFunCode("police/postMainContent");
		RequestParams params = new RequestParams();
		params.put("sbusno", msg.getSbusno());
		params.put("stablename", msg.getStablename());
		params.put("dobus_sdono", msg.getDobus_sdono());
		params.put("procflag", msg.getProcflag());
		params.put("procmode", msg.getProcmode());
		params.put("procmode", msg.getProcmode());
		params.put("userId", msg.getUserId());
		params.put("sbusname", msg.getSbusname());
		// The lv-prefixed keys match the getter names one to one, so a new field on
		// PoliceServiceMsg reaches the server only if a matching put line is added here.
		params.put("lvsdono", msg.getLvsdono());
		params.put("lvsbusno", msg.getLvsbusno());
		params.put("lvsdodata", msg.getLvsdodata());
		params.put("lvsdounit", msg.getLvsdounit());
		params.put("lvsdounitno", msg.getLvsdounitno());
		params.put("lvsuserno", msg.getLvsuserno());
		params.put("lvsbusdotype", msg.getLvsbusdotype());
		params.put("lvncharge", msg.getLvncharge());
		params.put("lvnsercharge", msg.getLvnsercharge());
		params.put("lvnexpcharge", msg.getLvnexpcharge());
		params.put("lvnrecharge", msg.getLvnrecharge());
		params.put("lvsemssend", msg.getLvsemssend());
		params.put("lvssendtype", msg.getLvssendtype());
		params.put("lvsexpaddress", msg.getLvsexpaddress());
		params.put("lvsexppostcode", msg.getLvsexppostcode());
		params.put("lvsconsignee", msg.getLvsconsignee());
		params.put("lvscontel", msg.getLvscontel());
		params.put("lvsreems", msg.getLvsreems());
		params.put("lvssbacktype", msg.getLvssbacktype());
		params.put("lvsreno", msg.getLvsreno());
		params.put("lvsprocity", msg.getLvsprocity());
		params.put("lvsreaddress", msg.getLvsreaddress());
		params.put("lvsrepostcode", msg.getLvsrepostcode());
		params.put("lvsrecon", msg.getLvsrecon());
		params.put("lvsrecontel", msg.getLvsrecontel());
		params.put("lvmastertypesno", msg.getLvmastertypesno());
		params.put("lvsitem_sno", msg.getLvsitem_sno());
		params.put("lvsitem_files", msg.getLvsitem_files());
		params.put("lvexectype", msg.getLvexectype());
		params.put("lvcsource", msg.getLvcsource());
		params.put("lvdbookingdate", msg.getLvdbookingdate());

		// These entries follow the booking date and describe the time slot and the entrusted
		// person's id, name and phone, as their getters name them.
		params.put("lvsbotime", msg.getLvsbotime());
		params.put("lvswtrpid", msg.getLvswtrpid());
		params.put("lvswtrname", msg.getLvswtrname());
		params.put("lvswtrtel", msg.getLvswtrtel());

		return new HttpUtil().request(url, params);
	}

	/**
	 * 预约时间是否超额度
	 * 
	 * @param serno
	 * @param slottime
	 * @param dotime
	 * @param deptno
	 * @return
	 */
	public JSONObject fetchAppointExceed(String serno, String slottime,
			String dotime, String deptno) {
		// Sends the slot as "sbotime" on top of the date. fetchAppointExceedByDate below is the
		// same request without "sbotime".
		String url = GetMethodURLByFunCode("police/fetchAppointExceed");
		RequestParams params = new RequestParams();
		params.put("sbusno", serno);
		params.put("sbotime", slottime);
		params.put("dbookingdate", dotime);
		params.put("sdounitno", deptno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 预约（检测业务办理时间是否超出范围，通过时间）
	 * 
	 * @param serno
	 * @param dotime
	 * @param deptno
	 * @return
	 */
	public JSONObject fetchAppointExceedByDate(String serno, String dotime,
			String deptno) {
		// Uses the same function code as fetchAppointExceed, with the time slot left out.
		String url = GetMethodURLByFunCode("police/fetchAppointExceed");
		RequestParams params = new RequestParams();
		params.put("sbusno", serno);
		params.put("dbookingdate", dotime);
		params.put("sdounitno", deptno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 提交业务数据
	 * 
	 * @param serno
	 * @param busname
	 * @param mainno
	 * @param procmode
	 * @param tableField
	 * @param tableValue
	 * @return
	 */
	public JSONObject postTextContent(String serno, String busname,
			String mainno, String procmode, List<String> tableField,
			List<String> tableValue) {
		String url = GetMethodURLByFunCode("police/postTextContent");
		RequestParams params = new RequestParams();
		params.put("sbusno", serno);
		params.put("stablename", busname);
		params.put("dobus_sdono", mainno);
		// procflag is always "PMSUBMIT" here, whereas postMainContent takes it from the message
		// object.
		params.put("procflag", "PMSUBMIT");
		params.put("procmode", procmode);
		// Pairs field names and values by index. For example, tableField ["a","b"] with tableValue
		// ["1","2"] adds a=1 and b=2. If tableValue is shorter than tableField, get(i) throws
		// IndexOutOfBoundsException, and any extra values are ignored. A null list throws
		// NullPointerException.
		for (int i = 0; i < tableField.size(); i++) {
			params.put(tableField.get(i), tableValue.get(i));
		}

		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取业务办理状态
	 * 
	 * @param mypage
	 * @param suserno
	 * @param sbstate
	 * @param sdono
	 * @return
	 */
	public JSONObject fetchBusinessStatus(String mypage, String suserno,
			String sbstate, String sdono) {
		String url = GetMethodURLByFunCode("police/fetchBsnStatus");
		RequestParams params = new RequestParams();
		// The page number stays a String and is not parsed or range-checked here.
		params.put("mypage", mypage);
		params.put("suserno", suserno);
		params.put("sbstate", sbstate);
		params.put("sdono", sdono);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 网上预约提交
	 * 
	 * @param sdono
	 * @param splanno
	 * @param suserno
	 * @param soperationno
	 * @return
	 */
	public JSONObject postBusinessSubmit(String sdono, String splanno,
			String suserno, String soperationno) {
		// postBusinessCancel sends the same four keys and differs only in its function code. The
		// caller chooses submit or cancel by which method it calls.
		String url = GetMethodURLByFunCode("police/postBsn2Submit");
		RequestParams params = new RequestParams();
		params.put("sdono", sdono);
		params.put("soperationno", soperationno);
		params.put("splanno", splanno);
		params.put("suserno", suserno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 业务办理反馈取消
	 * 
	 * @param sdono
	 * @param splanno
	 * @param suserno
	 * @param soperationno
	 * @return
	 */
	public JSONObject postBusinessCancel(String sdono, String splanno,
			String suserno, String soperationno) {
		// Same parameters as postBusinessSubmit, sent to the cancel function code.
		String url = GetMethodURLByFunCode("police/postBsnCancel");
		RequestParams params = new RequestParams();
		params.put("sdono", sdono);
		params.put("soperationno", soperationno);
		params.put("splanno", splanno);
		params.put("suserno", suserno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 办毕反馈
	 * 
	 * @param sdono
	 * @param soperationno
	 * @param sopinion
	 * @param sserattitude
	 * @param sefficiency
	 * @param ssatisfaction
	 * @param suserno
	 * @param splanno
	 * @return
	 */
	public JSONObject postEvaluation(String sdono, String soperationno,
			String sopinion, String sserattitude, String sefficiency,
			String ssatisfaction, String suserno, String splanno) {
		// All eight values, the ratings included, are sent as strings with no range or format
		// check.
		String url = GetMethodURLByFunCode("police/postEvaluation");
		RequestParams params = new RequestParams();
		params.put("sdono", sdono);
		params.put("soperationno", soperationno);
		params.put("sopinion", sopinion);
		params.put("sserattitude", sserattitude);
		params.put("sefficiency", sefficiency);
		params.put("ssatisfaction", ssatisfaction);
		params.put("suserno", suserno);
		params.put("splanno", splanno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 业务办理详情（包括反馈信息、投诉举报，网上诚信录入，满意度评价）
	 * 
	 * @param sdono
	 * @param suserno
	 * @return
	 */
	public JSONObject fetchBusinessMainDetail(String sdono, String suserno) {
		// Needs both the record number and the user number. Either one alone is not enough to
		// build this request.
		String url = GetMethodURLByFunCode("police/fetchBsnMainDetail");
		RequestParams params = new RequestParams();
		params.put("sdono", sdono);
		params.put("suserno", suserno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 诉求信息列表
	 * 
	 * @param page
	 * @param sconsult_id
	 * @param title
	 * @return
	 */
	public JSONObject fetchProblem(String page, String sconsult_id, String title) {
		String url = GetMethodURLByFunCode("police/fetchProblem");
		RequestParams params = new RequestParams();
		// Paging, consult id and title filter are all forwarded as strings with no checks.
		params.put("page", page);
		params.put("sconsult_id", sconsult_id);
		params.put("title", title);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 用户发起诉求信息
	 * 
	 * @param sname
	 * @param semail
	 * @param stel
	 * @param ssubject
	 * @param sdetail
	 * @param sopen
	 * @return
	 */
	public JSONObject postProblem(String sname, String semail, String stel,
			String ssubject, String sdetail, String sopen) {
		String url = GetMethodURLByFunCode("police/postProblem");
		RequestParams params = new RequestParams();
		// No user id is sent with a problem, unlike postDirectorMail, which sends "suserno".
		params.put("sname", sname);
		params.put("semail", semail);
		params.put("stel", stel);
		params.put("ssubject", ssubject);
		params.put("sdetail", sdetail);
		params.put("sopen", sopen);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 所长信箱
	 * 
	 * @param page
	 * @param sno
	 * @return
	 */
	public JSONObject fetchDirectorMailList(String page, String sno) {
		String url = GetMethodURLByFunCode("police/fetchDirectorMailList");
		RequestParams params = new RequestParams();
		// The parameter named sno is sent under "suserno".
		params.put("page", page);
		params.put("suserno", sno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 发起电子信件
	 * 
	 * @param stype
	 * @param stitle
	 * @param suserNo
	 * @param sname
	 * @param sphone
	 * @param semail
	 * @param saddress
	 * @param scontent
	 * @return
	 */
	public JSONObject postDirectorMail(String stype, String stitle,
			String suserNo, String sname, String sphone, String semail,
			String saddress, String scontent) {
		String url = GetMethodURLByFunCode("police/postDirectorMail");

		RequestParams params = new RequestParams();
		// Eight caller-supplied strings go out unchanged. The key order follows the parameter
		// order.
		params.put("stype", stype);
		params.put("stitle", stitle);
		params.put("suserno", suserNo);
		params.put("sname", sname);
		params.put("sphone", sphone);
		params.put("semail", semail);
		params.put("saddress", saddress);
		params.put("scontent", scontent);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 网上报警提交接口
	 * 
	 * @param sname
	 *            --- 姓名
	 * @param semail
	 * 
	 * @param stel
	 *            --- 电话
	 * @param saddress
	 *            --- 住址
	 * @param sworkunit
	 *            --- 工作单位
	 * @param occurtime
	 *            --- 事发时间
	 * @param occuraddress
	 *            --- 事发地点
	 * @param scontent
	 *            --- 内容
	 * @param sgender
	 * @param ip
	 *            --- ip
	 * @return
	 */
	public JSONObject postOnlineAlarm(String sname, String semail, String stel,
			String saddress, String sworkunit, String occurtime,
			String occuraddress, String scontent, String sgender, String ip) {
		String url = GetMethodURLByFunCode("police/postOnlineAlarm");
		RequestParams params = new RequestParams();
		params.put("sname", sname);
		params.put("semail", semail);
		params.put("stel", stel);
		params.put("saddress", saddress);
		params.put("sworkunit", sworkunit);
		params.put("occurtime", occurtime);
		params.put("occuraddress", occuraddress);
		params.put("scontent", scontent);
		params.put("sgender", sgender);
		// The ip argument is sent under "sip".
		params.put("sip", ip);
		// "sage" is always an empty string, because no age is taken as a parameter.
		params.put("sage", "");

		return new HttpUtil().request(url, params);
	}

	/**
	 * 邮寄递送——邮寄
	 * 
	 * @param posts
	 * @param userid
	 * @param address
	 * @param sendtype
	 * @return
	 */
	public JSONObject postEmsSend(String posts, String userid, String address,
			String sendtype) {
		// The four arguments are forwarded in order under "sdono", "soperationno", "sexpno" and
		// "suserno".
		String url = GetMethodURLByFunCode("police/postEmsSend");
		RequestParams params = new RequestParams();
		params.put("sdono", posts);
		params.put("soperationno", userid);
		params.put("sexpno", address);
		params.put("suserno", sendtype);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取业务缴款信息
	 * 
	 * @param type
	 * @param deptno
	 * @return
	 */
	public JSONObject fetchPay(String type, String deptno) {
		String url = GetMethodURLByFunCode("police/fetchPay");
		RequestParams params = new RequestParams();
		params.put("sdono", type);
		params.put("suserno", deptno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 缴款信息查询
	 * 
	 * @param pid
	 * @param userId
	 * @param sbusno
	 * @param sbusname
	 * @param sdono
	 * @param type
	 * @param suserno
	 * @return
	 */
	public JSONObject fetchBusinessOrder(String pid, String userId,
			String sbusno, String sbusname, String sdono, String type,
			String suserno) {
		// All seven arguments go out under keys that match the parameter names.
		String url = GetMethodURLByFunCode("police/fetchBsnOrder");
		RequestParams params = new RequestParams();
		params.put("pid", pid);
		params.put("userId", userId);
		params.put("sbusno", sbusno);
		params.put("sbusname", sbusname);
		params.put("sdono", sdono);
		params.put("type", type);
		params.put("suserno", suserno);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取首页通知公告
	 * 
	 * @return
	 */
	public JSONObject fetchNotice() {
		String url = GetMethodURLByFunCode("police/fetchNotice");
		return new HttpUtil().request(url);
	}

	/**
	 * 获取临住证的通知公告
	 * 
	 * @return
	 */
	public JSONObject fetchResidentPermitNotice() {
		// Uses the residentPermit function-code group instead of police, like postResidentPermit
		// and fetchResidentPermitList.
		String url = GetMethodURLByFunCode("residentPermit/fetchNotice");
		return new HttpUtil().request(url);
	}

	/**
	 * 警号退出注册
	 * 
	 * @param officerID
	 * @return
	 */
	public JSONObject logout(String officerID) {
		// Only the id is sent. No local session state is touched by this method.
		String url = GetMethodURLByFunCode("police/logout");
		RequestParams params = new RequestParams();
		params.put("userId", officerID);
		return new HttpUtil().request(url, params);
	}
	
	/** 获取部门信息 */
	public JSONObject fetchDeptTitle(String sbusno) {
		// Looks up by business number alone, under the shared "sbusno" key.
		String url = GetMethodURLByFunCode("police/fetchDeptTitle");
		RequestParams params = new RequestParams();
		params.put("sbusno", sbusno);
		return new HttpUtil().request(url, params);
	}
	/**
	 * 获取新闻列表
	 * 
	 * @param page
	 * @param classId
	 * @return
	 */
	public JSONObject fetchNewsList(String page, String classId) {
		// result stays null if building or sending the request throws, because the catch block is
		// empty. Callers must therefore check for null.
		JSONObject result = null;
		try {
			String url = GetMethodURLByFunCode("police/fetchNewsList");
			RequestParams params = new RequestParams();
			params.put("page", page);
			params.put("classId", classId);
			result = new HttpUtil().request(url, params);
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * 获取首页新闻列表
	 * 
	 * @param page
	 * @return
	 */
	public JSONObject fetchHomeNewsList(String page) {
		// Same null-on-exception behaviour as fetchNewsList.
		JSONObject result = null;
		try {
			String url = GetMethodURLByFunCode("home/fetchHomeNewsList");
			RequestParams params = new RequestParams();
			params.put("page", page);
			// bsnType is always the constant "3". Like fetchNearbyQuickDeals, the function code
			// belongs to the home group rather than police.
			params.put("bsnType","3");
			result = new HttpUtil().request(url, params);
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * 获取新闻内容
	 * 
	 * @param articleId
	 * @return
	 */
	public JSONObject fetchNewsDetail(String articleId) {
		// Returns null if any exception occurs while building or sending the request.
		JSONObject result = null;
		try {
			String url = GetMethodURLByFunCode("police/fetchNewsDetail");
			RequestParams params = new RequestParams();
			params.put("article_sid", articleId);
			result = new HttpUtil().request(url, params);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取公示链接
	 * 
	 * @param url
	 * @return
	 */
	public JSONObject fetchShareUrl(String url) {
		JSONObject result = null;
		try {
			// The local is named url1 because the parameter already uses the name url. The
			// parameter is the link being sent, and url1 is the endpoint.
			String url1 = GetMethodURLByFunCode("police/fetchShareUrl");
			RequestParams params = new RequestParams();
			params.put("url", url);
			result = new HttpUtil().request(url1, params);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 分享获取短链接
	 * 
	 * @param url
	 * @return
	 */
	public JSONObject fetchShareLink(String url) {
		JSONObject result = null;
		try {
			// Sends exactly the same request as fetchShareUrl: the same function code and a single
			// "url" entry. It also returns null on exception.
			String url1 = GetMethodURLByFunCode("police/fetchShareUrl");
			RequestParams params = new RequestParams();
			params.put("url", url);
			result = new HttpUtil().request(url1, params);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取新闻信息分类
	 * 
	 * @return
	 */
	public JSONObject fetchNewsClass() {
		// No arguments, so the parameterless request overload is used.
		String url = GetMethodURLByFunCode("police/fetchNewsClass");
		return new HttpUtil().request(url);
	}

	/**
	 * 临住证校验地址
	 * 
	 * @param userId
	 * @param idcard
	 * @param realName
	 * @param address
	 * @param xzdz_pcs
	 * @param district
	 * @param detailAddress
	 * @param tel
	 * @return
	 */
	public JSONObject postResidentPermit(String userId, String idcard,
			String realName, String address, String xzdz_pcs, String district,
			String detailAddress, String tel) {
		// The address parts go under xzdz_-prefixed keys, while the id card, name and phone use
		// their own server keys.
		String url = GetMethodURLByFunCode("residentPermit/postResidentPermit");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("gmsfhm", idcard);
		params.put("xm", realName);
		params.put("xzdz_dzbm", address);
		params.put("xzdz_pcs", xzdz_pcs);
		params.put("xzdz_ssxqdm", district);
		params.put("xzdz_qhnxxdz", detailAddress);
		params.put("lxdh", tel);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 临住证信息列表
	 * 
	 * @param userId
	 * @param page
	 * @return
	 */
	public JSONObject fetchResidentPermitList(String userId, String page) {
		// Paged by a page string together with the user id.
		String url = GetMethodURLByFunCode("residentPermit/fetchResidentPermitList");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("page", page);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取用户是否认证的信息
	 * 
	 * @param userId
	 * @return
	 */
	public JSONObject fetchPoliceStatusForUser(String userId) {
		// Identical on the wire to fetchPoliceStatus.
		String url = GetMethodURLByFunCode("police/fetchPoliceStatus");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 获取用户周边事项列表
	 * 
	 * @param serType
	 * @param longitude
	 * @param latitude
	 * @param pagenumber
	 * @return
	 */
	public JSONObject fetchNearbyQuickDeals(String serType, String longitude,
			String latitude, String pagenumber) {
		// The coordinates are sent as strings, exactly as the caller formats them. No conversion
		// or bounds check happens here.
		String url = GetMethodURLByFunCode("home/fetchNearByQuickDeal");
		RequestParams params = new RequestParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("page", pagenumber);
		return new HttpUtil().request(url, params);
	}

	/**
	 * 实名认证 - 全部
	 * 
	 * @param userId
	 * @param authuserId
	 * @param userName
	 * @param mobile
	 * @param idcard
	 * @param authType
	 * @param authContent
	 * @param idcardpic1
	 * @param idcardpic2
	 * @param idcardpic3
	 * @param driverLicenseAddr
	 * @param driverLicensePic
	 * @param address
	 * @param carNum
	 * @param carStartW
	 * @param carPic
	 * @param isMyCar
	 * @param drivingLicensePic
	 * @param carOwner_UserName
	 * @param carOwner_Mobile
	 * @param carOwner_IDCard
	 * @param carOwner_Pic1
	 * @param carOwner_Pic2
	 * @return
	 */
	public JSONObject postAuth(String userId, String authuserId,
			String userName, String mobile, String idcard, String authType,
			String authContent, String idcardpic1, String idcardpic2,
			String idcardpic3, String driverLicenseAddr,
			String driverLicensePic, String address, String carNum,
			String carStartW, String carPic, String isMyCar,
			String drivingLicensePic, String carOwner_UserName,
			String carOwner_Mobile, String carOwner_IDCard,
			String carOwner_Pic1, String carOwner_Pic2) {
		// Sends 23 entries, one per argument. Note that carStartW is sent under "carNumType".
		String url = GetMethodURLByFunCode("police/postAuth");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("authUserId", authuserId);
		params.put("username", userName);
		params.put("mobile", mobile);
		params.put("idCard", idcard);
		params.put("authType", authType);
		params.put("authContent", authContent);
		params.put("idCardPic1", idcardpic1);
		params.put("idCardPic2", idcardpic2);
		params.put("idCardPic3", idcardpic3);
		params.put("driverLicenseAddr", driverLicenseAddr);
		params.put("driverLicensePic", driverLicensePic);
		params.put("address", address);
		params.put("carPic", carPic);
		params.put("isMyCar", isMyCar);
		params.put("drivingLicensePic", drivingLicensePic);
		params.put("carOwnerUserName", carOwner_UserName);
		params.put("carOwnerMobile", carOwner_Mobile);
		params.put("carOwnerIdCard", carOwner_IDCard);
		params.put("carOwnerPic1", carOwner_Pic1);
		params.put("carOwnerPic2", carOwner_Pic2);
		params.put("carNumType", carStartW);
		params.put("carNum", carNum);
		return new HttpUtil().request(url, params);

	}

	/**
	 * 实名认证 - 不含身份证照片
	 * 
	 * @param userId
	 * @param authuserId
	 * @param userName
	 * @param mobile
	 * @param idcard
	 * @param authType
	 * @param authContent
	 * @param driverLicenseAddr
	 * @param driverLicensePic
	 * @param address
	 * @param carNum
	 * @param carStartW
	 * @param carPic
	 * @param isMyCar
	 * @param drivingLicensePic
	 * @param carOwner_UserName
	 * @param carOwner_Mobile
	 * @param carOwner_IDCard
	 * @param carOwner_Pic1
	 * @param carOwner_Pic2
	 * @return
	 */
	public JSONObject postAuthLite(String userId, String authuserId,
			String userName, String mobile, String idcard, String authType,
			String authContent, String driverLicenseAddr,
			String driverLicensePic, String address, String carNum,
			String carStartW, String carPic, String isMyCar,
			String drivingLicensePic, String carOwner_UserName,
			String carOwner_Mobile, String carOwner_IDCard,
			String carOwner_Pic1, String carOwner_Pic2) {
		// Same function code as postAuth. It differs only by leaving out the idCardPic1,
		// idCardPic2 and idCardPic3 keys, so the server receives 20 entries with no id card
		// picture keys at all.
		String url = GetMethodURLByFunCode("police/postAuth");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("authUserId", authuserId);
		params.put("username", userName);
		params.put("mobile", mobile);
		params.put("idCard", idcard);
		params.put("authType", authType);
		params.put("authContent", authContent);
		params.put("driverLicenseAddr", driverLicenseAddr);
		params.put("driverLicensePic", driverLicensePic);
		params.put("address", address);
		params.put("carPic", carPic);
		params.put("isMyCar", isMyCar);
		params.put("drivingLicensePic", drivingLicensePic);
		params.put("carOwnerUserName", carOwner_UserName);
		params.put("carOwnerMobile", carOwner_Mobile);
		params.put("carOwnerIdCard", carOwner_IDCard);
		params.put("carOwnerPic1", carOwner_Pic1);
		params.put("carOwnerPic2", carOwner_Pic2);
		params.put("carNumType", carStartW);
		params.put("carNum", carNum);
		return new HttpUtil().request(url, params);

	}

}
