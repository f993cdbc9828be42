/*
 * Central client settings and helpers: build constants, enums used by other classes, and static
 * utilities. getServerAddress picks a host from ENVIRONMENT and the platform; getGames and getApps
 * build fresh catalog arrays on each call, and getGameTitle and getGameKey scan getGames for a
 * section. Label helpers go through Translations, and the date helpers keep one cached format per
 * pattern, rebuilt whenever the translated pattern changes. The remaining methods are stateless
 * conversions on enums, strings, ages, contacts and points.
 */
package com.wellevel.pool.math;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.auth.login.AuthTokenGenerator;
import com.wellevel.auth.login.Sha1Hasher;
import com.wellevel.game.pool.engine.geom.point.Point2D;
import com.wellevel.common.i18n.Translations;
import com.wellevel.shared.functions.userlist.model.UserlistListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ButtonLabel{
	
	/**
	 * Read by getServerAddress: with ONLINE the platform argument is ignored and one fixed host is
	 * returned.
	 */
	public final static Environment ENVIRONMENT=Environment.ONLINE;
	
	public enum ConnectionType{
		CNX_UNKNOWN, CNX_3G, CNX_NORMAL,		
	}
	
	public final static Integer CLIENT_VERSION=157;
	public final static Boolean CHAT_ENABLED=true;
	public final static Boolean FORUM_ENABLED=true;
	
	public final static Integer PRODUCT_ID=1;

	public final static Platform DEFAULT_PLATFORM=Platform.ANDROID;
	
	
	public final static Integer PACKET_TYPE_A = 59385;
	public final static Integer PACKET_TYPE_B = 59386;
	public final static Integer PACKET_TYPE_C = 59387;
	/**
	 * The three port constants reuse the packet type values, so PORT_3G, PORT_NORMAL and PORT_V3
	 * equal PACKET_TYPE_A, B and C.
	 */
	public final static Integer PORT_3G = PACKET_TYPE_A;
	public final static Integer PORT_NORMAL = PACKET_TYPE_B;
	public final static Integer PORT_V3 = PACKET_TYPE_C;
	
	public final static ProtocolType DEFAULT_PROTOCOL=ProtocolType.PROTO_V3;
	
	public final static Integer DEFAULT_PAGE_SIZE=20;
	/**
	 * isSenior treats any age at or above this value as senior.
	 */
	public final static Integer SENIOR_AGE=99;
	
	public final static Integer ONE_OF_PICTURE_MIN=50;
	public final static Integer ONE_OF_PICTURE_MAX=300;
	
	public final static Integer MAX_TEXT_LENGTH=50;
	public final static Integer ADULT_AGE=13;
	/**
	 * isAdult, and through it colorFor, compares against this value, not ADULT_AGE.
	 */
	public final static Integer MIN_ADULT_AGE=18;
	
	public final static Boolean emulatorCheck=true;
	
	
	public enum Platform{JAVA_DESKTOP,JAVA_APPLET,ANDROID,BLACKBERRY}
	public enum Environment{LOCAL,ONLINE}
	public enum ProtocolType{PROTO_3G,PROTO_NORMAL,PROTO_V3}

	/**
	 * With LOCAL, each listed platform maps to a local host and any other value throws; with
	 * ONLINE the switch is skipped entirely.
	 */
	public static String getServerAddress(Platform platform){
		String result;

		if(ButtonLabel.ENVIRONMENT==Environment.LOCAL){
			switch(platform){
				case JAVA_DESKTOP:result="localhost";break;
				case JAVA_APPLET:result="localhost";break;
				case ANDROID:result="192.168.1.48";break;
				case BLACKBERRY:result="192.168.1.48";break;
				default:throw new RuntimeException("getServerAddress()");
			}	
		}else{
			result="playhub.example";
		}
		return result;
	}
	
	public interface Callback{
		public void execute();
	}
	
	public enum Button2{
		OK,CANCEL,CLOSE,YES,NO,SAVE,PLEASE_WAIT,DOWNLOADING,SEND		
	}

	/**
	 * Builds a new array on each call, translating titles at that moment, so a language change
	 * shows on the next call; CHAT, FORUM and some other sections have no entry.
	 */
	public static GameEntry[] getGames(){
		return new GameEntry[]{
			new GameEntry(AdSection.POOL,Translations.translate("LIB:POOL"),"pool"),
			new GameEntry(AdSection.BOCCE,Translations.translate("LIB:BOCCE"),"bocce"),
			new GameEntry(AdSection.CONNECT4,Translations.translate("LIB:CONNECT4"),"connect4"),
			new GameEntry(AdSection.CHECKERS,Translations.translate("LIB:CHECKERS"),"checkers"),
			new GameEntry(AdSection.CHESS,Translations.translate("LIB:CHESS"),"chess"),
			new GameEntry(AdSection.OTHELLO,Translations.translate("LIB:OTHELLO"),"othello"),
			new GameEntry(AdSection.BATTLESHIPS,Translations.translate("LIB:BATTLESHIPS"),"battleships"),
			new GameEntry(AdSection.OXO,Translations.translate("LIB:OXO"),"oxo"),
			new GameEntry(AdSection.MEMORY,Translations.translate("LIB:MEMORY"),"memory"),
			new GameEntry(AdSection.BOXES,Translations.translate("LIB:BOXES"),"boxes"),
			new GameEntry(AdSection.SUDOKU,Translations.translate("LIB:SUDOKU"),"sudoku"),
		};
	}

	/**
	 * Unlike getGames, the first entry has a null section and stands for all apps, and CHAT2
	 * reuses the chat folder and uuid of CHAT.
	 */
	public static AppInfo[] getApps(){

		return new AppInfo[]{
			new AppInfo(null,"ALL",null,null,"Playhub free games","UUID_ALL","APP_ID_ALL","AD_ID_ALL","PAGE_ID_ALL"),
			new AppInfo(AdSection.CHAT,"CHAT","chat","chat","Photo Chat","UUID_CHAT","","0",""),
			new AppInfo(AdSection.FORUM,"FORUM","forum","forum","Free Forums","UUID_FORUM","","0",""),
			new AppInfo(AdSection.POOL,"POOL","pool","pool","Pool Online","UUID_POOL","APP_ID_POOL","AD_ID_POOL","PAGE_ID_POOL"),
			new AppInfo(AdSection.BOCCE,"BOCCE","bocce","bocce","Bocce-Ball Online","UUID_BOCCE","APP_ID_BOCCE","AD_ID_BOCCE","PAGE_ID_BOCCE"),
			new AppInfo(AdSection.CONNECT4,"CONNECT4","connect4","connect4","Connect-4 Online","UUID_CONNECT4","","0",""),
			new AppInfo(AdSection.CHECKERS,"CHECKERS","checkers","checkers","Checkers Online","UUID_CHECKERS","APP_ID_CHECKERS","AD_ID_CHECKERS","PAGE_ID_CHECKERS"),
			new AppInfo(AdSection.CHESS,"CHESS","chess","chess","Chess Online","UUID_CHESS","APP_ID_CHESS","AD_ID_CHESS","PAGE_ID_CHESS"),
			new AppInfo(AdSection.OTHELLO,"OTHELLO","othello","reversi2","Reversi Online","UUID_OTHELLO","APP_ID_CHESS","AD_ID_OTHELLO","PAGE_ID_OTHELLO"),
			new AppInfo(AdSection.BATTLESHIPS,"SEABATTLE","battleships","seabattle","Sea battle Online","UUID_SEABATTLE","APP_ID_SEABATTLE","AD_ID_SEABATTLE","PAGE_ID_SEABATTLE"),
			new AppInfo(AdSection.OXO,"OXO","oxo","oxo","Tic-tac-toe Online","UUID_OXO","APP_ID_OXO","AD_ID_OXO","PAGE_ID_OXO"),
			new AppInfo(AdSection.MEMORY,"MEMORY","memory","memory","Pair Match Online","UUID_MEMORY","APP_ID_MEMORY","AD_ID_MEMORY","PAGE_ID_MEMORY"),
			new AppInfo(AdSection.BOXES,"BOXES","boxes","boxes","Monkey Fruits Online","UUID_BOXES","APP_ID_BOXES","AD_ID_BOXES","PAGE_ID_BOXES"),
			new AppInfo(AdSection.SUDOKU,"SUDOKU","sudoku","sudoku","Sudoku Online","UUID_SUDOKU","APP_ID_SUDOKU","AD_ID_SUDOKU","PAGE_ID_SUDOKU"),
			new AppInfo(AdSection.BOARDCOL,"BOARDCOL","boardcol","boardcol","Board Games Collection","xxxxxx","","0",""),
			
			new AppInfo(AdSection.CHAT2,"CHAT2","chat","chat2","Photo Chat","UUID_CHAT","","0",""),
		};
	}
	
	/**
	 * Returns the first matching entry's title, or null when the section has no game entry; each
	 * call rebuilds and retranslates the whole list.
	 */
	public static String getGameTitle(AdSection section){
		String result=null;
				for(GameEntry g:getGames()){
			if(g.section==section){
				result=g.title;
				break;
			}
		}
		return result;
	}		
	
	/**
	 * Same scan as getGameTitle but yields the untranslated key, e.g. "pool" for POOL, or null.
	 */
	public static String getGameKey(AdSection section){
		String result=null;
				for(GameEntry g:getGames()){
			if(g.section==section){
				result=g.key;
				break;
			}
		}
		return result;
		
	}
	
	/**
	 * A null base yields the fixed salt string itself without hashing; otherwise the base is
	 * wrapped on both sides by that salt before hashing with Sha1Hasher.
	 */
	public static String chatHash(String hashBase){
		return hashBase==null?"ch3":new Sha1Hasher().sha1Hex("ch3"+hashBase+"ch3");
	}
	
	/**
	 * The prefix is joined in front of the base by string concatenation, e.g. prefix 5 and base
	 * "abc" give buildToken("5abc").
	 */
	public static String authToken(String base,Integer prefix){
		return new AuthTokenGenerator().buildToken(prefix+base);
	}
	
	// ******************************************************* ENUMS
	
	public enum AdSection{
		/**
		 * Code converts these with toOrdinal and enumFromOrdinal, so each constant's position is
		 * its number: appending keeps existing numbers, while inserting or reordering shifts them.
		 */
		USER,
		CHAT,
		CONNECT4,PRIVCHAT,MAIL,USERLIST,LIVEUSER,PROFILE,CHECKERS,
		CHESS,OTHELLO,MODERATOR,USERSETTINGS,POOL,
		REMOTEDEBUG,
		SUDOKU,MEMORY,BOCCE,BOXES,BATTLESHIPS,OXO,FORUM,ADS,ADMIN,
		CRUSH,
		BOARDCOL,CHAT2,
	}	
	
	// ******************************************************* Helper methods
	//generic:
	public static Integer toOrdinal(Enum<?> enm){
		// Null in, null out, so an absent enum travels as a null number.
		return (enm==null)?null:enm.ordinal();
	}
	public static <E extends Enum<?>> E enumFromOrdinal(Class<E> clazz,Integer ordinal){
		// Out-of-range or null ordinals give null instead of throwing; e.g. Platform with 3 gives
		// BLACKBERRY, with 4 gives null.
		return(ordinal==null)?null:(ordinal<0||ordinal>=clazz.getEnumConstants().length)?null:(E)(clazz.getEnumConstants()[ordinal]);
	}
	//format date and parse age into date:
	private static String lastDatetimePattern=null;
	/**
	 * The format is reused while the translated pattern stays the same; lastDatetimePattern
	 * records which pattern it was built from.
	 */
	private static DateFormat datetimeFormatCache=null;
	private static DateFormat datetimeFormat(){
		String p=Translations.translate("LIB:DATETIME_FORMAT");
		if(lastDatetimePattern==null||!lastDatetimePattern.equals(p)){
			lastDatetimePattern=p;
			datetimeFormatCache=new SimpleDateFormat(p);
		}
		return datetimeFormatCache;
	}
	/**
	 * A null date gives an empty string here, whereas formatDate returns null.
	 */
	public static String formatDatetime(Date date){
		DateFormat f=datetimeFormat();
		return(date==null)?"":f.format(date);
	}
	private static String lastDatePattern=null;
	private static DateFormat dateFormatCache=null;
	private static DateFormat dateFormat(){//check if changed since last call
		String p=Translations.translate("LIB:DATE_FORMAT");
		if(lastDatePattern==null||!lastDatePattern.equals(p)){
			lastDatePattern=p;
			dateFormatCache=new SimpleDateFormat(p);
		}
		return dateFormatCache;
	}
	public static String formatDate(Date date){
		DateFormat f=dateFormat();
		return(date==null)?null:f.format(date);
	}
	/**
	 * An unparseable string gives null rather than an exception.
	 */
	public static Date parseDate(String date){
		DateFormat f=dateFormat();
		Date result;
		try{result=f.parse(date);}catch(ParseException pe){result=null;}
		return result;
	}
	public static Date dateFromAge(Integer age){
		Date result;
		if(age==null){
			result=null;
		}else{
			// milliseconds in 365.24 days
			Double dateAsLong=new Date().getTime()-age*3.1556736E10;
			result=new Date(Math.round(dateAsLong));
		}
		return result;
	}
	public static String truncate(String s,Integer maxCharacters){
		// Null for a null string or a non-positive limit; otherwise at most maxCharacters chars,
		// e.g. ("abcdef", 3) gives "abc".
		return(s==null||maxCharacters<=0)?null:(s.length()>maxCharacters)?s.substring(0,maxCharacters):s;
	}
	public static String truncateWithSuffix(String s,Integer maxCharacters,String suffix){
		// The suffix is added after cutting, so the result can exceed maxCharacters: ("abcdef", 3,
		// "...") gives "abc..."; shorter strings come back unchanged without the suffix.
		return(s.length()>maxCharacters)?s.substring(0,maxCharacters)+suffix:s;
	}
	//specific

	public static Random random(){return RANDOM;}	
	/**
	 * One shared generator for every random() caller.
	 */
	private final static Random RANDOM=new Random();
	
	//map tables: from code to text:
	public static String getRelationshipStatusText(RelationshipStatus rs){
		String result;
		// A constant with no case here maps to null; the same holds in getLookingForText.
		switch(rs){
			case SINGLE:result=Translations.translate("LIB:SINGLE");break;
			case ALREADY_WITH_SOMEONE:result=Translations.translate("LIB:ALREADY_WITH_SOMEONE");break;
			case MARRIED:result=Translations.translate("LIB:MARRIED");break;
			case ITS_COMPLICATED:result=Translations.translate("LIB:ITS_COMPLICATED");break;
			default:result=null;break;
		}
		return result;
	}
	public static String getLookingForText(LookingFor lf){
		String result;
		switch(lf){
			case NOTHING_IN_PARTICULAR:result=Translations.translate("LIB:NOTHING_IN_PARTICULAR");break;
			case FRIENDSHIP:result=Translations.translate("LIB:FRIENDSHIP");break;
			case LOVE_WITH_MALE:result=Translations.translate("LIB:LOVE_WITH_MALE");break;
			case LOVE_WITH_FEMALE:result=Translations.translate("LIB:LOVE_WITH_FEMALE");break;
			default:result=null;break;
		}
		return result;
	}
	/**
	 * Pads single digits with a leading zero: 7 gives "07", 12 gives "12".
	 */
	public static String padTwoDigits(int n){return(n<10)?"0"+n:""+n;}
	public static String translateBoolean(Boolean yesNo){
			return(yesNo)?translateButton(Button2.YES):translateButton(Button2.NO);
			// ** ignore case where yesNo==null
	}
	
	public static Boolean isAdult(Contact contact){
		// Age 18 counts as adult and 17 does not.
		return(contact.getAge()>=ButtonLabel.MIN_ADULT_AGE)?true:false;
	}

	/**
	 * Bookies and ignored users are listed at once; only a buddy must accept first.
	 */
	public static Boolean isWithoutConfirmation(UserlistListener.Relation relation){
		return relation!=UserlistListener.Relation.BUDDY;
	}
	
	/**
	 * The constant's name as the server reads it back, or null.
	 */
	public static String enumName(Enum<?> e){
		return (e==null)?null:e.name();
	}

	public static Boolean isSenior(Integer age){
			// A null age is never senior.
			return(age!=null&&age>=ButtonLabel.SENIOR_AGE)?true:false;
	}
	
	public static Color colorFor(Contact contact){
		// Minors get dark green whatever their gender; adults get cyan only for MALE, so FEMALE
		// and null gender both give pink.
		return (!isAdult(contact))?Color.DARK_GREEN
			:(contact.getGender()==AdPlacement.MALE)?Color.CYAN
				:Color.PINK;
	}
	static public Point2D rotate(Point2D pointToRotate, double angleInDegrees, Point2D rotationCenter) {
	    double angleInRadians = toRadians(angleInDegrees);
	    double cosTheta = cos(angleInRadians);
	    double sinTheta = sin(angleInRadians);
	    // Standard rotation about rotationCenter: translate to the center, rotate, translate back;
	    // e.g. (1,0) by 90 degrees about (0,0) gives roughly (0,1), counterclockwise when y points
	    // up.
	    double x = cosTheta * (pointToRotate.getX() - rotationCenter.getX()) - 
	         sinTheta * (pointToRotate.getY() - rotationCenter.getY()) + rotationCenter.getX();
	    double y = sinTheta * (pointToRotate.getX() - rotationCenter.getX()) + 
	         cosTheta * (pointToRotate.getY() - rotationCenter.getY()) + rotationCenter.getY();
	    return new Point2D(x,y);
	}
	
	// ********************************************************* translation functions
	
	public static String translateButton(Button2 button){
		String result;
		// Any Button2 constant without a case throws here, so a new constant needs a matching case
		// with its translation key.
		switch(button){
			case OK:result=Translations.translate("LIB:OK");break;
			case CANCEL:result=Translations.translate("LIB:CANCEL");break;
			case CLOSE:result=Translations.translate("LIB:CLOSE");break;
			case YES:result=Translations.translate("LIB:YES");break;
			case NO:result=Translations.translate("LIB:NO");break;
			case SAVE:result=Translations.translate("LIB:SAVE");break;
			case PLEASE_WAIT:result=Translations.translate("LIB:PLEASE_WAIT");break;
			case DOWNLOADING:result=Translations.translate("LIB:DOWNLOADING");break;
			case SEND:result=Translations.translate("LIB:SEND");break;
			default:throw new RuntimeException("getCommonResourceString("+button.toString()+")");
		}
		return result;
	}
	
	public static String getIcon(Button2 button){
		// Icon name from the lowercased constant name, e.g. PLEASE_WAIT gives
		// "button_please_wait".
		return "button_"+button.name().toLowerCase();
	}
	
	/**
	 * Largest side, in pixels, of a picture attached to a forum post.
	 */
	public static final Integer IMAGE_SIZE=640;
	
	/**
	 * Largest side, in pixels, of a picture sent in a private chat.
	 */
	public static final Integer PICTURE_SIZE=640;
	
	/**
	 * Moderator level from which a moderator is also an administrator.
	 */
	public static final Integer ADMIN_LEVEL=2;
	
	public static Boolean isAdmin(Integer level){
		// A null level is not admin; level 2 or higher is.
		return (level!=null)&&(level>=ADMIN_LEVEL);
	}
	
	/**
	 * A registered user has an account id; a guest has none.
	 */
	public static Boolean isRegistered(Contact contact){
		return contact.getId()!=null;
	}
	
	/**
	 * The text without its [b], [i] and [u] bbcode tags when bbcode is on.
	 */
	public static String formatText(String text,Boolean bbcode){
		// Only lowercase tags are removed, by exact replacement, e.g. "[b]hi[/b]" becomes "hi"
		// while "[B]hi" is kept; with bbcode off the text is returned unchanged.
		if(bbcode){
			for(String tag:new String[]{"b","i","u"}){
				text=text.replace("["+tag+"]","").replace("[/"+tag+"]","");
			}
		}
		return text;
	}
	
	public static String text(Platform platform){
		String result;
		switch(platform){
			case JAVA_DESKTOP:result="Java desktop";break;
			case JAVA_APPLET:result="Java applet";break;
			case ANDROID:result="Android";break;
			case BLACKBERRY:result="BlackBerry";break;
			// Falls back to the constant's own toString for any platform without a case.
			default:result=platform.toString();break;
		}
		return result;
	}
	
	/**
	 * Check value of a device token, sent beside it in START_APP.
	 */
	public static String encode(String token){
		// Passes the token straight to buildToken with no prefix, unlike authToken.
		return new AuthTokenGenerator().buildToken(token);
	}
	
	/**
	 * Plain holder for one getApps row; its fields are public and are set here only through the
	 * constructor.
	 */
	public static class AppInfo{
		public AdSection section;
		public String code;
		public String folder;
		public String path;
		public String title;
		public String uuid;
		public String appId;
		public String adId;
		public String pageId;
		public AppInfo(AdSection section,String code,String folder,String path,String title,String uuid,String appId,String adId,String pageId){
			this.section=section;
			this.code=code;
			this.folder=folder;
			this.path=path;
			this.title=title;
			this.uuid=uuid;
			this.appId=appId;
			this.adId=adId;
			this.pageId=pageId;
		}
	}
	
	/**
	 * One getGames row: the section to match on, the translated title and the key, read directly
	 * by getGameTitle and getGameKey.
	 */
	public static class GameEntry{
		public AdSection section;
		public String title;
		public String key;
		public GameEntry(AdSection section,String title,String key){
			this.section=section;
			this.title=title;
			this.key=key;
		}
	}
	
	public enum RelationshipStatus{SINGLE,ALREADY_WITH_SOMEONE,MARRIED,ITS_COMPLICATED}
	public enum LookingFor{NOTHING_IN_PARTICULAR,FRIENDSHIP,LOVE_WITH_MALE,LOVE_WITH_FEMALE}
	
	public enum AdPlacement{MALE,FEMALE}
	
}
