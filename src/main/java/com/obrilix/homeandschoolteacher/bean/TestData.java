/*
 * Builds in-memory sample data for the teacher screens: classes of grouped and ungrouped students,
 * a teacher, school leaders, repair requests, parents, evaluations, notices, a chat friend and
 * marking progress. One static Random feeds every random choice, and person names come from
 * getRandomName drawing on the Data tables. getTeacher builds its classes through getClassBean,
 * and getPaperInfos fills its groups through getPSChilds. getunSParent reads the class held by
 * RuntimeData rather than its argument, so that class must be populated, with at least one
 * student, before it is called.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.obrilix.homeandschoolteacher.mark.MarkPace;
import com.obrilix.homeandschoolteacher.mark.SubjectiveGroup;
import com.obrilix.homeandschoolteacher.mark.SubjectiveQuest;
import com.obrilix.homeandschoolteacher.util.DateUtil;
import com.ixlalin.batter.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class TestData {
	public static final String mp3 = "http://mp32.9ku.com/upload/2015/11/09/667714.mp3";
	/**
	 * Shared by every method here, so results differ from call to call and no seed is fixed.
	 */
	private static Random random = new Random();
	private static List<String> picUrls = new ArrayList<String>();
	static {
		picUrls.add("http://imgs.focus.cn/upload/bj/5034/a_50338573.jpg");
		picUrls.add("http://i2.s2.dpfile.com/pc/526fb3600b88b5ca7b16c105318d38f0%28700x700%29/thumb.jpg");
		picUrls.add("http://i3.dpfile.com/2008-03-13/387130_b.jpg%28700x700%29/thumb.jpg");
		picUrls.add("http://i1.s1.dpfile.com/pc/584d967a71ef59383b4b1f1c52c19ba0%28700x700%29/thumb.jpg");
		picUrls.add("http://pic2.ooopic.com/01/03/51/25b1OOOPIC19.jpg");
		picUrls.add("http://pic14.nipic.com/20110522/7411759_164157418126_2.jpg");
		picUrls.add("http://baike.soso.com/p/20090711/20090711101754-314944703.jpg");
		picUrls.add("http://img2.3lian.com/img2007/19/33/005.jpg");
	}

	/**
	 * With needGroup true the class holds 15 groups of 3 students (45) plus 30 ungrouped, so
	 * allStudents has 75 entries; with false, setGroups is never called and only the 30 ungrouped
	 * students exist. Each student gets a back reference to the returned ClassBean.
	 */
	public static ClassBean getClassBean(boolean needGroup) {
		ClassBean classBean = new ClassBean();
		ArrayList<Group> groups = new ArrayList<Group>();
		ArrayList<Student> allStudents = new ArrayList<Student>();

		if (needGroup) {
			for (int i = 0; i < 15; i++) {
				Group group = new Group();
				group.setGroupId(String.valueOf(i));
				group.setGroupName("第" + i + "组");
				group.setGroupIntegral(random.nextInt(30));
				ArrayList<Student> groupChilds = new ArrayList<Student>();

				for (int j = 0; j < 3; j++) {
					Student childEntity = new Student();
					// Placeholder only: the final loop over allStudents replaces every user name.
					childEntity.setUserName("群" + i + "第:" + j + "人");
					childEntity.setPoint(random.nextInt(30));
					childEntity.setGroupId(String.valueOf(i));
					groupChilds.add(childEntity);
					childEntity.setClassBean(classBean);
				}
				group.setMobileStudent(groupChilds);
				allStudents.addAll(groupChilds);
				groups.add(group);
			}
			classBean.setGroups(groups);
		}
		ArrayList<Student> unGroupStudents = new ArrayList<Student>();
		for (int j = 0; j < 30; j++) {
			Student childEntity = new Student();
			childEntity.setUserName("未分组学生" + j);
			unGroupStudents.add(childEntity);
			childEntity.setPoint(random.nextInt(30));
			childEntity.setClassBean(classBean);
		}
		classBean.setUnGroupStudents(unGroupStudents);
		allStudents.addAll(unGroupStudents);
		// Runs after both lists are merged, so grouped and ungrouped students alike get a random
		// name, used as both user name and nickname.
		for (Student stu : allStudents) {
			String name = getRandomName();
			stu.setUserName(name);
			stu.setUserNickName(name);
		}
		classBean.setAllStudents(allStudents);
		return classBean;
	}

	/**
	 * Concatenates six independent picks from Data.numbers, so repeats are possible and the length
	 * depends on the lengths of the chosen entries.
	 */
	public static String getNumbers() {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			sb.append(Data.numbers[random.nextInt(Data.numbers.length)]);
		}

		return sb.toString();
	}

	public static int getRandomN() {
		return random.nextInt(100);
	}

	/**
	 * Even indices get one duty and odd indices the other, so the 30 leaders split 15 and 15.
	 */
	public static List<Leader> getLeaders() {
		List<Leader> leaders = new ArrayList<Leader>();
		for (int i = 0; i < 30; i++) {
			Leader childEntity = new Leader();
			childEntity.setUserNickName(getRandomName());
			if (i % 2 == 0) {
				childEntity.setDuty("正校长");
			} else {
				childEntity.setDuty("副校长");

			}
			leaders.add(childEntity);
		}
		return leaders;
	}
	/**
	 * Calls getClassBean twice, giving two independent 75-student classes. Both map entries share
	 * the same courses list instance, so adding a course through one entry shows up under the
	 * other.
	 */
	public static Teacher getTeacher() {
		Teacher teacher = new Teacher();
		ClassBean cb = TestData.getClassBean(true);
		cb.setClassName("三(二)班");
		ClassBean cb1 = TestData.getClassBean(true);
		cb1.setClassName("三（1）班");
		teacher.setUserMobile("13000000000");
		teacher.setUserNickName("张小明");
		teacher.setUserBirthday("1980年3月21日");
		List<Course> courses = new ArrayList<Course>();
		Course course = new Course();
		course.setName("语文");
		Course course1 = new Course();
		course1.setName("英语");
		courses.add(course);
		courses.add(course1);
		Map<ClassBean,List<Course>> teachInfo = new HashMap<ClassBean, List<Course>>();
		teachInfo.put(cb, courses);
		teachInfo.put(cb1, courses);
		teacher.setTeachInfo(teachInfo);
		return teacher;
	}
	public static String getRandomName() {
		// Joins one character of Data.FIRSTNAME with a random Data.fullName entry.
		String name = Data.FIRSTNAME.charAt(random.nextInt(Data.FIRSTNAME.length())) + Data.fullName[random.nextInt(Data.fullName.length)];
		name = name.replaceAll("\\s", "");
		// Whitespace is stripped before the length check, so spaces never count toward the limit.
		// For example a 1-character surname plus a 3-character entry gives 4 characters, cut to
		// the first 3.
		if (name.length() > 3) {
			name = name.substring(0, 3);
		}
		return name;
	}

	public static List<HomeWork> getHomeWorks() {
		List<HomeWork> homeWorks = new ArrayList<HomeWork>();
		return homeWorks;
	}

	/**
	 * Of the 20 requests, the 10 at even indices are complete and carry evaluation text; the 10 at
	 * odd indices are in progress and have none.
	 */
	public static List<Repair> getRepair() {
		List<Repair> homeWorks = new ArrayList<Repair>();
		for (int i = 0; i < 20; i++) {
			Repair repair = new Repair();
			if (i % 2 == 0) {
				repair.setRepairEvaluateContent("处理的很好");
				repair.setRepairStatus("完成");
			} else {
				repair.setRepairStatus("正在处理中...");
			}
			repair.setCreateUser(getRandomName());
			repair.setRepairAddress("教室");
			repair.setRepairType("桌椅");
			repair.setCreateTime("2015-03-06");
			repair.setRepairDescribe("事情很急，请尽快修理");
			homeWorks.add(repair);

		}
		return homeWorks;
	}

	/**
	 * Picks uniformly among the eight URLs loaded in the static block; repeated calls can return
	 * the same URL.
	 */
	public static String getRandomPicUrl() {
		return picUrls.get(random.nextInt(picUrls.size()));
	}

	/**
	 * Returns keys 0 and 1, each mapped to 30 parents with one child apiece. The child is chosen
	 * by i modulo the student count, so a 75-student class gives the first 30 students to both
	 * lists, while a smaller class wraps around; an empty student list would throw
	 * ArithmeticException on the modulo.
	 */
	public static Map<Integer, List<Parent>> getunSParent(ClassBean cb) {
		String className = cb.getClassName();
		Map<Integer, List<Parent>> signUnsign = new HashMap<Integer, List<Parent>>();
		List<Parent> parents = new ArrayList<Parent>();
		ClassBean classBean = RuntimeData.getInstance().getClassBean();
		List<Student> allStudents = classBean.getAllStudents();
		for (int i = 0; i < 30; i++) {
			List<Student> child = new ArrayList<Student>();
			child.add(allStudents.get(i % allStudents.size()));
			Parent parent = new Parent();
			parent.setUserNickName(getRandomName());
			parent.setStudents(child);
			parents.add(parent);
		}
		signUnsign.put(0, parents);
		List<Parent> parents1 = new ArrayList<Parent>();
		for (int i = 0; i < 30; i++) {
			List<Student> child = new ArrayList<Student>();
			child.add(allStudents.get(i % allStudents.size()));
			Parent parent = new Parent();
			parent.setUserNickName(getRandomName());
			parent.setStudents(child);
			parents1.add(parent);
		}
		signUnsign.put(1, parents1);
		return signUnsign;
	}

	/**
	 * Key 1 holds nine evaluations built with 1 and labelled with a description; key -1 holds nine
	 * built with -1 and no description.
	 */
	public static Map<Integer, List<Evaluation>> getAppraiseInfo() {
		Map<Integer, List<Evaluation>> map = new HashMap<>();
		List<Evaluation> pos_evas = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			Evaluation evaluation = new Evaluation(1);
			nextIntNoZero();
			evaluation.setDesc("积极向上卡");
			pos_evas.add(evaluation);
		}
		map.put(1, pos_evas);
		List<Evaluation> neg_evas = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			Evaluation evaluation = new Evaluation(-1);
			nextIntNoZero();
			neg_evas.add(evaluation);
		}
		map.put(-1, neg_evas);
		return map;
	}

	// Returns a random value between 1 and 4.
	private static int nextIntNoZero() {
		// Draws from 0 to 4 and keeps looping until the draw is non-zero.
		while (true) {
			int point = random.nextInt(5);
			if (point == 0) {
				random.nextInt(5);
			} else {
				return point;
			}
		}
	}

	public static List<ChatFriend> getChatFriendlist() {
		ChatFriend mChatFriend = new ChatFriend();
		mChatFriend.setFriendId("1");
		mChatFriend.setFaceurl("ffds");
		mChatFriend.setName("zhangsan");
		mChatFriend.setMsgNum(1);
		mChatFriend.setLastMessageTime(new DateUtil().getRegYMD0());
		mChatFriend.setLastMessage("那你好吧");
		List<ChatFriend> listfriend = new ArrayList<>();
		listfriend.add(mChatFriend);
		return listfriend;
	}

	/**
	 * Builds ten identical notices; the list is presized to 10 to match the loop.
	 */
	public static List<SysNoti> getNotis() {
		List<SysNoti> notis = new ArrayList<>(10);
		for (int i = 0; i < 10; i++) {
			SysNoti sn = new SysNoti();
			sn.setContent(
					"不过在克里忙着“重建和增进”之前，克里姆林宫方面披露了一个趣闻：克里的随身行李成功地引起了普京的兴趣。\n\n克里姆林宫官网在24日对普京活动的报道中披露称，在迎接克里来访的会议上表示了对其访问的欢迎之后，普京话锋一转，拿克里的随身行李开起了玩笑。\n\n普京调侃道：“说实话，刚才看见你自己拎着行李下飞机的时候，我有一点不高兴。当然了，不差遣别人替你拿行李，这么做显得你很平等主义。不过话说回来，国务卿的行李箱都没人帮着拿，想必美国最近的日子也不好过吧。可是你们国家的经济看上去还挺好啊，也没碰上什么大的挫折。这么说你的行李当中一定有玄机，是不是有什么外人见不得的东西呢，比如用来和我在谈判桌上讨价还价的一大箱现金？”\n\n针对普京的“质询”，克里回应称，等到了两人私下相处的时间，他会把自己的行李打开给普京看看，他相信普京一定会感到十分愉悦和惊喜。");
			sn.setTitle("下午两点开会");
			sn.setTime("19:04");
			sn.setType("通知");
			notis.add(sn);

		}
		return notis;
	}
	
	/**
	 * Each of the ten papers gets a fresh random number of subjective groups, each group holding
	 * the two questions from getPSChilds.
	 */
	public static List<MarkPace> getPaperInfos() {
		List<MarkPace> markPaces = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			MarkPace markPace = new MarkPace();
			markPace.setGradeName("高一");
			markPace.setExamName("第三次模拟考试" + i);
			markPace.setDeadline("2016-4-30");
			markPace.setSubjectName("english");
			markPace.setAllOfflineCount(30);
			List<SubjectiveGroup> subjectiveGroups = new ArrayList<>(3);
			// random.nextInt(3) is drawn again on every condition check, so the bound shifts as j
			// grows and a paper can end up with zero, one or two groups.
			for (int j = 0; j < random.nextInt(3); j++) {
				SubjectiveGroup ps = new SubjectiveGroup();
				// A random UUID gives each group a distinct id even when names repeat across
				// papers.
				ps.setGroupId(UUID.randomUUID().toString());
				ps.setName("22-1" + j);
				ps.setRefSurplusNum(351);
				ps.setRefSubjectiveQuestList(getPSChilds());
				subjectiveGroups.add(ps);
			}
			markPace.setRefsubjectiveGroup(subjectiveGroups);
			markPaces.add(markPace);
		}
		return markPaces;
	}
	
	/**
	 * Three calls to getRandomPicUrl, so the same URL can appear more than once.
	 */
	private static List<String> getPicUrls() {
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			urls.add(getRandomPicUrl());
		}
		return urls;
	}
	
	private static List<SubjectiveQuest> getPSChilds() {
		List<SubjectiveQuest> children = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			SubjectiveQuest child = new SubjectiveQuest();
			// The two questions are titled 6- and 7-, both with a standard score of 6.
			child.setSubjectiveTitle((i+6) + "-");
			child.setStandScore(6);
			child.setSubjectiveAnswer("长方形硬纸板上有15个相同的 正方形，现在请你用剪刀将他长方形硬纸板上有15个相同的 正方形，现在请你用剪刀将他长方形硬纸板上有15个相同的 正方形，现在请你用剪刀将他长方形硬纸板上有15个相同的 正方形，现在请你用剪刀将他");
			children.add(child);
		}
		return children;
	}
}
