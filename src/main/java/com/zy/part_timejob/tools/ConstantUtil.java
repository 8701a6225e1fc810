/*
 * Holds the app's shared constants: screen titles, button and option labels, request and result
 * codes, and numeric state codes for releases, orders, refunds, messages and invitations. Every
 * member is static. Most are final, but the command codes and the arrays can be reassigned or
 * changed in place by any caller, and that change is then seen everywhere. The methods at the end
 * each build a fresh list of code/label pairs for a filter or sort menu. Several of those codes
 * match the state constants declared above them.
 */
package com.zy.part_timejob.tools;

import com.zy.part_timejob.vo.MySortInfo;

import java.util.ArrayList;

/**
 * Has only static members and no instance state, so callers read it directly through the class
 * name.
 */
public class ConstantUtil {
    //--------------------------登录注册模块------------------------
    //选择城市的标题
    public static final String HOME_LOC = "城市选择";
    //登录的标题
    public static final String LOGIN_TITLE = "登录";
    //注册的标题
    public static final String REGISTER_TITLE = "注册";
    //找回密码的标题
    public static final String FORFETPWD_TITLE = "找回密码";
    public static final String MODIFYPWD_TITLE = "修改密码";
    public static final String MODIFYPHONE_TITLE = "修改绑定手机";
    public static final String CANNEL_ACTION = "取消";
    //照相机操作
    public static final String PHOTOGRAPH_ACTION = "拍照";
    //选择
    public static final String GALLERY_ACTION = "从相册选择";
    //上传身份证图片标题
    public static final String UPLOADIDCARD_TITLE = "上传身份证照片";
    public static final String NICKNAME_TITLE = "我的称呼";
    //-----------Command--------
    public static int REGISTER_ACTIVITY = 1;
    public static int FORGET_ACTIVITY = 2;
    public static int IDENTITY_ACTIVITY = 3;
    public static int MYSELFINFO_ACTIVITY = 4;
    public static int COMPANY_CHECK_ACTIVITY = 5;
    public static int COMPANY_INFO_ACTIVITY = 6;
    public static int COMPANY_Release_ACTIVITY = 7;

    /**
     * Declared with a numeric value of 15, well below the other callback codes in this file, none
     * of which reuses it.
     */
    public static final int CITY_RESULT = 15;//回调城市

    //--------------------------个人身份---------------------------
    //topBar
    public static final String IDENTITY_TITLE = "身份认证";
    public static final String JOBAPPLYFOR_LEE = "工作申请";
    public static final String JOBAPPLYFOR_LER = "工作邀请";
    /**
     * These give employer 1 and employee 2, the reverse of RELEASE_EMPLOYEE (1) and
     * RELEASE_EMPLOYER (2) further down. Mixing the two pairs swaps the roles.
     */
    public static final int EMPLOYER = 1;
    public static final int EMPLOYEE = 2;
    //我的个人资料
    public static final String MYDATA_TITLE = "个人资料";
    //个人资料---个人基本资料
    public static final String MYSELFINFO_TITLE = "个人基本信息";
    /**
     * The personal-profile callbacks take the consecutive values 600 to 608, one per edit screen.
     */
    public static final int MYHOBBY_RESULT = 600;//回调
    public static final int MYSUFFER_RESULT = 601;//回调
    public static final int MYEDU_RESULT = 602;//回调
    public static final int MYPLACE_RESULT = 603;//回调
    public static final int MYFIRM_RESULT = 604;//回调
    public static final int MYCONTRACT_RESULT = 605;//回调
    public static final int MYINTROSELF_RESULT = 606;//回调
    public static final int MYNICKNAME_RESULT = 607;//回调
    public static final int MYBASIINFO_RESULT = 608;//回调
    public static final String MYSELFHOBBY_TITLE = "我的兴趣点";
    public static final String SUFFER_APTITUDE_TITLE = "工作经验与个人资质";
    public static final String EDUCATIONBG_TITLE = "教育背景";
    /**
     * Holds the same text as EDUCATIONBG_TITLE under a second name, so editing one leaves the
     * other unchanged.
     */
    public static final String EDUCTIONBG_TITLE = "教育背景";
    public static final String INTRO_TITLE = "个人简介";
    public static final String MYCREDIT_TITLE = "我的信用";

    //个人资料---------------申请&邀请模块
    public static final String CONTRACTMSG_TITLE = "联系信息";
    public static final String CHECKCOMPANY_TITLE = "核实企业身份";
    public static final String COMPANYINOF_TITLE = "企业信息";

    //我的账本板块
    public static final String MYACCOUNT_TITLE = "我的账本";
    public static final String MYACCOUNT_CASH_TITLE = "提现";
    public static final String MYACCOUNT_BIND_TITLE = "选择银行卡绑定";
    public static final String SEEMAP_LOC = "查看位置信息";

    /**
     * The verification and bank-binding codes are consecutive, 10200 to 10202.
     */
    public static final int CHECK_IDCARD_INFO = 10200;
    public static final int CHECK_FIRM_INFO = 10201;
    public static final int BINDBRANK = 10202;

    public static final String RELATION_TITLE = "联系我们";
    public static final String ABOUT_TITLE = "关于杂役";
    public static final String MYMESSAGE_TITLE = "我的消息";
    public static final String EVALUATION_ADD = "添加评价";
    public static final String MOREEVALUATION_TITLE = "更多评价列表";
    /**
     * Evaluation flags are 0 for not yet evaluated and 1 for evaluated.
     */
    public static final int EVALUATE_NO = 0;
    public static final int EVALUATE_OK = 1;

    public static final String MYBREACHTITLE = "违约率";
    public static final String NEWEST_RELEASE = "最新发布";
    public static final String ACTIONPLACE_TITLE = "活动地点";
    public static final String MYSETTING_TITLE = "设置";

    //价格
    public static final int PRICE_FIXED = 1;//价格固定
    /**
     * The three pricing modes take the values 1, 2 and 3 as fixed, range and negotiable.
     */
    public static final int PRICE_RANGE = 2;//价格范围
    public static final int PRICE_CONSULT = 3;//价格面议

    public static final int CLASSIC_TYPE_GENERAL = 1;
    public static final int CLASSIC_TYPE_SPECIAL = 2;

    //----------------商品状态------------------
    public static final int PRODUCT_PUTAWAY = 1;//上架
    /**
     * Product states run 1 to 4: listed, sold out, expired and deleted.
     */
    public static final int PRODUCT_SOLD_OUT = 2;//售罄
    public static final int PRODUCT_INVALID = 3;//过期
    public static final int PRODUCT_DEL = 4;//删除

    public static final String CONTRACT_TITLEINFO = "其他联系方式";
    public static final String CONTRACT_TITLELEE = "投递工作申请并交换联系方式";
    public static final String CONTRACT_TITLE_LER = "投递工作邀请并交换联系方式";
    /**
     * The contact codes 10010 to 10012 sit between the discussion callbacks (10001 to 10005) and
     * the emit callbacks (10008 and 10009), with no value shared.
     */
    public static final int CONTRACT_LER = 10010;
    public static final int CONTRACT_LEE = 10011;
    public static final int CONTRACT_INFO = 10012;
    //我的评价列表
    public static final String MYEVALUATION_TITLE = "我的评价列表";


    //--------我的收藏板块------------
    public static final String MYCOLLECTION_TITLE = "我的收藏";
    public static final String BROWSE_TITLE = "最近浏览";

    //-------------------沟通板块共用 标题-------------
    //工作日期
    public static final String DISCUSS_DATE_LEE = "要求工作时间";
    public static final String DISCUSS_DATE_LER = "我能工作的时间";
    //工作地点
    public static final String DISCUSS_PLACE = "要求的工作地点";

    /**
     * The discussion callbacks for price, workload, date and place use 10001 to 10004. The
     * contact-exchange callback further down continues at 10005.
     */
    public static final int DISCUSSPRICE_RESULT = 10001;//回调报价
    public static final String DISCUSS_PRICE = "我的出价";
    public static final String DISCUSS_PRICE_LEE = "我的报价";
    public static final int DISCUSSJOBTIME_RESULT = 10002;//回调工作量
    public static final String DISCUSS_LEEJOBTIME = "需要的工作量";
    public static final String DISCUSS_LERJOBTIME = "我能提供的工作量";
    public static final int DISCUSSDATE_RESULT = 10003;//回调日期
    public static final int DISCUSSPLACE_RESULT = 10004;//回调地点
    //---------------应聘邀请选择框--------------------------
    public static final int USE_FIEMINFO_OK = 1;//允许附带个人简历
    public static final int USE_FIEMINFO_NO = 2;//不允许附带个人简历
    //---------------------------发布模块--------------------
    public static final String RELEASE_BASIC = "基本信息";
    public static final String RELEASE_DEMAND_TITLE = "发布需求";
    public static final String RELEASE_SERVICE_TITLE = "兜售服务项目";
    public static final String RELEASE_EVERY_TITLE = "人人接私活";
    public static final String RELEASE_ADVANTAGE = "我的资质和能力";
    public static final String RELEASE_DUTY = "用人要求及工作描述";
    public static final String RELEASE_PRICE = "出价";
    public static final String RELEASE_PRICE_LEE = "报价";
    public static final String RELEASE_TIME = "时间要求";

    /**
     * Two-valued switch where 1 means a work place is specified and 2 means it is not.
     */
    public static final int SPECIFY_PLACE_OK = 1;//指定地点
    public static final int SPECIFY_PLACE_NO = 2;//不指定地点
    public static final String RELEASE_PLACE = "工作地点";
    public static final String RELEASE_PLACE_MAP = "选择位置-长按选择地址";
    //工作时间要求
    public static final int WORKED_TIME_RANDOM = 1;//随机日期
    /**
     * Declared out of numeric order: random is 1, flexible availability is 2 and confirmed time is
     * 3.
     */
    public static final int WORKED_TIME_CONFIRM = 3;//确定时间
    public static final int WORKED_TIME_AGILE = 2;//可提供的时间

    //发布模块---岗位要求
    public static final String RELEASE_APTITULE_TITLE = "资质要求";
    /**
     * The release callbacks fill 13000 to 13009, but they are declared out of numeric order, so
     * check every value in this group before adding one.
     */
    public static final int RELEASE_APTITULE_RESULT = 13003;//回调
    public static final String RELEASE_DUTYLER_TITLE = "职责描述";
    public static final String RELEASE_RESUME_TITLE = "工作技能与服务描述";
    public static final int RELEASE_DUTYLER_RESULT = 13002;//回调
    public static final int RELEASE_RESUME_RESULT = 13009;//回调

    //发布模块---价格----
    public static final int RELEASE_PRICE_RESULT = 13000;//回调
    public static final int RELEASE_EMPLOYEE = 1;//雇员--》我要工作
    public static final int RELEASE_EMPLOYER = 2;//雇主--》员工补充

    public static final int RELEASE_FIRM_RESULT = 13001;//回调基本信息
    public static final String RELEASE_OTHERS_TITLE = "其他用人要求";
    public static final int RELEASE_OTHERS_RESULT = 13004;//回调
    public static final int RELEASE_BOUNDS_RESULT = 13005;//回调
    public static final int RELEASE_PLACELER_RESULT = 13006;//回调
    public static final int RELEASE_TIME_RESULT = 13007;//回调
    public static final int RELEASE_PLACELEE_RESULT = 13008;//回调
    public static final String RELEASE_BOUNDS_TITLE = "奖金/提成";
    /**
     * Re-release, take-down and delete callbacks use 905, 906 and 907. They are listed in a
     * different order from their values.
     */
    public static final int RELEASE_AGAIN_RELEASE_RESULT = 906;//再次发布回调
    public static final int RELEASE_DOWNED_RESULT = 905;//下架回调
    public static final int RELEASE_DELETED_RESULT = 907;//删除回调

    public static final String RELEASE_TITLE = "发布";
    //-------------------------------沟通流程--------------------------
    public static final int DISCUSSCONTRACT_RESULT = 10005;//交换联系方式回调
    public static final int EMIT_REAGAIN_RESULT = 10008;//重新发布回调
    public static final int EMIT_ACCEPT_RESULT = 10009;//接受回调
    //时间要求和价格的单位
    public static String RELEASE_PRICE_UNIT_LER[] = {"每人/每天", "每人/每小时", "每人/每周", "每人/每月", "每人/每次", "每人/每个", "每人/每千字", "其他"};
    /**
     * Both unit arrays have eight entries that line up by index. For example, index 1 is per hour
     * in both, and the employer-side array adds a per-person prefix. A shared index therefore
     * picks the matching unit on either side.
     */
    public static String RELEASE_PRICE_UNIT_LEE[] = {"每天", "每小时", "每周", "每月", "每次", "每个", "每千字", "其他"};
    /**
     * Six forms of address, such as sir, madam and teacher. The array is not final, so its
     * contents can be changed by any caller.
     */
    public static String callStr[] = {"先生", "女士", "师傅", "老师", "同学", "经理"};
    //-------------------------------订单流程--------------------------
    public static final int EMIT_ALL = 0;//全部
    /**
     * Emit states take values 1 to 6, with 0 for all. The deleted state jumps to 10, so values 7
     * to 9 are unassigned in this group.
     */
    public static final int EMIT_WAIT_RECEIVE = 1;//等待对方接收[p]
    public static final int EMIT_WAIT_FINISH = 2;//等待对方完工[p]
    public static final int EMIT_FINISHED = 3;//已完工[p]
    public static final int EMIT_USELESS = 4;//已失效[p]
    public static final int EMIT_REFUSE = 5;//已拒绝[p]
    public static final int EMIT_BACK = 6;//已撤回[p]
    public static final int EMIT_DEL = 10;//已删除[p]

    /**
     * Ninety entries where index i holds i + 1. For example, index 0 gives 1 and index 89 gives
     * 90. The array is mutable and shared by all readers.
     */
    public static int[] VALIDIYY_DATE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90};

    public static final String ORDERFORM_TITLE = "订单";
    public static final String ORDERFORMDES_TITLE = "订单详情";
    /**
     * Current and history are 1 and 2, separate from the order-state codes that follow.
     */
    public static final int ORDERFORM_CURRENT = 1;
    public static final int ORDERFORM_HISTORY = 2;
    //订单状态
    public static final int ORDERFORM_ALL = 0;
    /**
     * Order states run from 0 (all) to 12 (deleted). Values 0 to 8 are the same codes
     * getOrderformState pairs with its labels.
     */
    public static final int ORDERFORM_CONNETING = 1;
    public static final int ORDERFORM_EVALUATING = 2;
    public static final int ORDERFORM_INTEVIEWING = 3;
    public static final int ORDERFORM_INTEVIEWED = 4;
    public static final int ORDERFORM_DELIVERING = 5;
    public static final int ORDERFORM_RECEIPT = 6;
    public static final int ORDERFORM_DELIVERED = 7;
    public static final int ORDERFORM_REFUND = 8;
    public static final int ORDERFORM_REVOKED = 9;
    public static final int ORDERFORM_EVALUATED = 10;
    public static final int ORDERFORM_INTERVIEWED_FAILURE = 11;
    public static final int ORDERFORM_DELETED = 12;
    /**
     * Index 0 is require interview and index 1 is no interview, so with INTERVIEW_OK (1) and
     * INTERVIEW_NO (2) the index is the code minus one.
     */
    public static String[] IS_INTERVIEW = {"要求面试", "不要求面试"};
    public static String[] IS_INTERVIEWLEE = {"能参加面试", "不能参加面试"};
    public static String[] RELEASE_NATUEE = {"不限", "个人", "公司"};
    /**
     * The indexes 0, 1 and 2 (any, yes, no) equal INTERVIEW_ALL, INTERVIEW_OK and INTERVIEW_NO, so
     * a code can index this array directly.
     */
    public static String[] RELEASE_DUTY_INTERVIEW = {"不限", "是", "否"};
    /**
     * The indexes 0, 1 and 2 (any, male, female) equal SEX_ALL, SEX_MAN and SEX_WOMAN.
     */
    public static String[] RELEASE_DUTY_SEX = {"不限", "男", "女"};
    /**
     * Seven weekdays starting with Monday at index 0 and ending with Sunday at index 6.
     */
    public static String[] SCREEN_TIME = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Eight booleans, all starting false. The array is shared and mutable, so a value set by one
     * caller stays visible to every other caller until it is reset.
     */
    public static boolean[] flag = new boolean[]{false, false, false, false, false, false, false, false};
    //--------------------------更新订单数据选项区域--------------------

    public static final int INTERVIEW_ALL = 0;
    /**
     * The interview and bonus switches both use 1 for yes and 2 for no, with INTERVIEW_ALL adding
     * 0 for no filter.
     */
    public static final int INTERVIEW_OK = 1;
    public static final int INTERVIEW_NO = 2;
    public static final int BOUNDS_OK = 1;
    public static final int BOUNDS_NO = 2;

    //付款与收货
    public static final String ORDERFOMR_INPUT_TITLE = "付款";
    public static final String ORDERFOMR_BOUNDS_TITLE = "付款:奖金/提成";
    public static final String ORDERFOMR_PAY_TITLE = "托管薪酬";
    public static final String ORDERFOMR_RECEIPT_TITLE = "收货";
    //退款
    public static final String REFUND_APPLY_TITLE = "申请退款";
    public static final String ORDERFOMR_REFUND_LEE = "退款申请";
    public static final String ORDERFOMR_REFUND_ACCEPT_LEE = "接受退款";
    public static final String ORDERFOMR_REFUND_REFUSE_LEE = "拒绝退款";
    public static final String ORDERFOMR_REFUND_LER_ING = "退款状态：等待对方确认";
    public static final String ORDERFOMR_REFUND_LER_ED = "退款状态：对方已拒绝";
    public static final String ORDERFOMR_REFUND_RECORD = "退款记录";
    //申请退款理由
    public static final String REASEON_APPLY_1 = "我临时取消了订单";
    /**
     * The numeric suffix gives each reason's position. The last apply reason and the last refuse
     * reason both read "other".
     */
    public static final String REASEON_APPLY_2 = "双方协商取消订单";
    public static final String REASEON_APPLY_3 = "对方临时取消了订单";
    public static final String REASEON_APPLY_4 = "对方未能较好得按订单履行工作(选此项尽可能提交证据)";
    public static final String REASEON_APPLY_5 = "其他";
    //确认拒绝
    public static final String REASEON_REFUSE_1 = "不接受对方的退款理由(选此项尽可能提交证据)";
    public static final String REASEON_REFUSE_2 = "退款金额不正确";
    public static final String REASEON_REFUSE_3 = "双方协商取消退款";
    public static final String REASEON_REFUSE_4 = "其他";
    //退款状态
    public static final int REFUND_APPLIED = 1;//已申请
    /**
     * Refund states 1 to 5 cover applied, agreed, refused, customer accepted and customer refused.
     * REFUND_REFUSED and REFUND_CUSTOMER_REFUSED carry the same trailing note but different
     * values.
     */
    public static final int REFUND_AGREED = 2;//同意退款
    public static final int REFUND_REFUSED = 3;//拒绝退款
    public static final int REFUND_CUSTOMER_AGREED = 4;//接受退款
    public static final int REFUND_CUSTOMER_REFUSED = 5;//拒绝退款
    /**
     * Read state is 0 for unread and 1 for read.
     */
    public static final int MESSAGE_STATE_READING = 0;//未读
    public static final int MESSAGE_STATE_READED = 1;//已读
    //消息类型
    public static final int MESSAGE_NO = 0;
    /**
     * Message types run consecutively from 0 to 9, each naming a kind of message detail.
     */
    public static final int MESSAGE_CHECK_SELF = 1;
    public static final int MESSAGE_CHECK_FIRM = 2;
    public static final int MESSAGE_INVITE_DES = 3;//消息类型--邀请邀请信息 3
    public static final int MESSAGE_APPLY_DES = 4;//应聘/应征消息[l] 4
    public static final int MESSAGE_PRO_DES = 5;//商品消息--货
    public static final int MESSAGE_ORDER_DES = 6;//订单消息--流程
    public static final int MESSAGE_MONEY_DES = 7;//增减记录/提现记
    public static final int MESSAGE_SELFPAGE_DES = 8;//私人主页[评价]
    public static final int MESSAGE_PRODUCTS_LIST = 9;//商品列表[p]
    public static final int SEX_ALL = 0;//不限
    public static final int SEX_MAN = 1;//男
    public static final int SEX_WOMAN = 2;//女

    /**
     * Invitation states are 1 for in progress, 2 for completed and 3 for expired.
     */
    public static final int INVITE_APPLYFOR_DOING = 1;//正在邀请
    public static final int INVITE_APPLYFOR_FINISH = 2;//已经完成
    public static final int INVITE_APPLYFOR_FALURE = 3;//邀约失效

    //我的发布/收到的邀请
    public static final String IEMITAPPLYFOR_TITLE = "我发出的申请";
    public static final String IEMITINVITE_TITLE = "我发出的邀请";
    public static final String IRECEIVEAPPLYFOR_TITLE = "收到的申请";
    public static final String IRECEIVEAPPLYFORDE_TITLE = "申请详情";
    public static final String IRECEIVEINVITE_TITLE = "收到的邀请";
    public static final String IRECEIVEINVITEDES_TITLE = "邀请详情";
    public static final String IRELEASEJOB_TITLE = "我发布的任务需求";
    public static final String IRELEASESERVICE_TITLE = "我发布的求职/服务";

    //商品排序选项
    public static ArrayList<MySortInfo> getProductSort() {
        // Builds a new list on each call, so a caller can reorder or trim its copy without
        // affecting other callers. Codes 0 to 5 follow list order: overall, price ascending, price
        // descending, nearest, newest, most watched.
        ArrayList<MySortInfo> sorts = new ArrayList<>();
        sorts.add(new MySortInfo(0, "综合排序"));
        sorts.add(new MySortInfo(1, "价格低-高"));
        sorts.add(new MySortInfo(2, "价格高-低"));
        sorts.add(new MySortInfo(3, "离我最近"));
        sorts.add(new MySortInfo(4, "最新发布"));
        sorts.add(new MySortInfo(5, "最受关注"));
        return sorts;
    }

    //商品发布方选项
    public static ArrayList<MySortInfo> getProductType() {
        ArrayList<MySortInfo> sorts = new ArrayList<>();
        // List order and code differ here: the second entry, buyer-published, has code 2, and the
        // third, seller-published, has code 1.
        sorts.add(new MySortInfo(0, "买+卖"));
        sorts.add(new MySortInfo(2, "买方发布"));
        sorts.add(new MySortInfo(1, "卖家发布"));
        return sorts;
    }

    //收到的邀请筛选选项
    public static ArrayList<MySortInfo> getIIntiveSort() {
        // Offers codes 0, 1 and 4 only, so code 4 appears as the third entry, at index 2.
        ArrayList<MySortInfo> sorts = new ArrayList<>();
        sorts.add(new MySortInfo(0, "查看全部"));
        sorts.add(new MySortInfo(1, "只看待接受"));
        sorts.add(new MySortInfo(4, "只看待成交"));
        return sorts;
    }

    //申请筛选选项
    public static ArrayList<MySortInfo> getApplyforSort() {
        // Codes 0, 1, 3 and 4 skip 2, so a list index cannot be used as the code.
        ArrayList<MySortInfo> sorts = new ArrayList<>();
        sorts.add(new MySortInfo(0, "查看全部"));
        sorts.add(new MySortInfo(1, "只看待回复"));
        sorts.add(new MySortInfo(3, "只看已成交"));
        sorts.add(new MySortInfo(4, "只看已失效"));
        return sorts;
    }

    //邀请筛选选项
    public static ArrayList<MySortInfo> getIntiveSort() {
        // The full invitation filter uses codes 0 to 4 in order, so here the index equals the
        // code.
        ArrayList<MySortInfo> sorts = new ArrayList<>();
        sorts.add(new MySortInfo(0, "查看全部"));
        sorts.add(new MySortInfo(1, "只看待回复"));
        sorts.add(new MySortInfo(2, "只看待成交"));
        sorts.add(new MySortInfo(3, "只看已成交"));
        sorts.add(new MySortInfo(4, "只看已失效"));
        return sorts;
    }

    //订单状态筛选选项
    public static ArrayList<MySortInfo> getOrderformState() {
        // Codes 0 to 8 equal ORDERFORM_ALL through ORDERFORM_REFUND. For example, code 8
        // (refunding) matches ORDERFORM_REFUND. Later order states are not offered as filters.
        ArrayList<MySortInfo> sorts = new ArrayList<>();
        sorts.add(new MySortInfo(0, "全部"));
        sorts.add(new MySortInfo(1, "联络中"));
        sorts.add(new MySortInfo(2, "待评价"));
        sorts.add(new MySortInfo(3, "面试中"));
        sorts.add(new MySortInfo(4, "面试通过"));
        sorts.add(new MySortInfo(5, "待发货"));
        sorts.add(new MySortInfo(6, "待收货"));
        sorts.add(new MySortInfo(7, "已发货"));
        sorts.add(new MySortInfo(8, "退款中"));
        return sorts;
    }

    //订单排序选项
    public static ArrayList<MySortInfo> getOrderformSort() {
        ArrayList<MySortInfo> sorts = new ArrayList<>();
        // Newest-first is listed first but carries code 2, while oldest-first carries code 1. The
        // price orders keep codes 3 and 4.
        sorts.add(new MySortInfo(2, "时间新-旧"));
        sorts.add(new MySortInfo(1, "时间旧-新"));
        sorts.add(new MySortInfo(3, "价格低-高"));
        sorts.add(new MySortInfo(4, "价格高-低"));
        return sorts;
    }

    //订单买卖方筛选选项
    public static ArrayList<MySortInfo> getOrderformType() {
        ArrayList<MySortInfo> sorts = new ArrayList<>();
        sorts.add(new MySortInfo(0, "买家+卖家"));
        sorts.add(new MySortInfo(2, "只看我是卖家的订单"));
        sorts.add(new MySortInfo(1, "只看我是买家的订单"));
        return sorts;
    }
}
