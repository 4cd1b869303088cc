/*
 * Keeps five in-memory message lists in one eagerly created singleton and saves each list to its
 * own file in the data folder under the app files path. Callers run initialize once to load the
 * files, then add entries through the add methods, which copy each message and mark that list
 * dirty. saveDirtyMessages later writes only the dirty lists. The two Post lists share one save
 * helper and one load helper, each with its own file name. Delete methods remove a list's file,
 * empty the list and clear its flag, while clearAllLists empties memory only.
 */
package com.app.network.system;

import com.ny.zw.ny.model.MediaPost;
import com.ny.zw.ny.model.Post;
import com.ny.zw.ny.model.Reply;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.model.UserPost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageStore {
	/**
	 * Built when the class loads, so getInstance never returns null and every caller shares these
	 * lists and flags.
	 */
	private static MessageStore instance = new MessageStore();
	
	private List<Post> teamMsgs = new ArrayList<Post>();
	/**
	 * Each dirty flag is set by the matching add method and cleared by saveDirtyMessages or by the
	 * matching delete method.
	 */
	private boolean teamDirty = false;
	private List<Post> activeMsgs = new ArrayList<Post>();
	private boolean activeDirty = false;
	private List<UserPost> commentMsgs = new ArrayList<UserPost>();
	private boolean commentDirty = false;
	private List<MediaPost> praiseMsgs = new ArrayList<MediaPost>();
	private boolean praiseDirty = false;
	private List<Reply> meMsgs = new ArrayList<Reply>();
	private boolean meDirty = false;
	
	private MessageStore()
	{
		
	}
	
	public static MessageStore getInstance()
	{
		return instance;
	}
	
	private void clearCommentList(List<UserPost> messages)
	{
		for (UserPost msg : messages)
		{
		}
		messages.clear();
	}
	
	/**
	 * Stores a copy holding only content and date, so later changes to the caller's object don't
	 * reach the list. Trimming happens before the add: a list of 101 drops its oldest entry and
	 * goes back to 101, so adds through here keep it at no more than 101 entries.
	 */
	private void appendCapped(List<Post> msgList, Post msg)
	{
		Post newMsg = new Post();
		newMsg.mContent = msg.mContent;
		newMsg.mDate = msg.mDate;
		if (msgList.size() > 100)
		{
			msgList.remove(0);
		}
		msgList.add(newMsg);
	}
	
	private void clearPraiseList(List<MediaPost> messages)
	{
		for (MediaPost msg : messages)
		{
		}
		messages.clear();
	}
	
	private void clearMeList(List<Reply> messages)
	{
		for (Reply msg : messages)
		{
		}
		messages.clear();
	}
	
	private void clearTeamList(List<Post> messages)
	{
		for (Post msg : messages)
		{
		}
		messages.clear();
	}
	
	/**
	 * The isFile check leaves a directory of the same name in place, and the list is cleared
	 * whether or not a file was there.
	 */
	private void deleteMessageFile(List<Post> list, String fileName)
	{
		String filePath = UiUtil.getFilesPath() + "/data/" + fileName;
		File file = new File(filePath);
		if (file.exists() && file.isFile())
		{
			file.delete();
		}
		list.clear();
	}

	
	/**
	 * Writes the whole list as one UserPost array, the type loadCommentMsgs casts back to; an
	 * empty list still writes an empty array.
	 */
	private void saveCommentMsgs(List<UserPost> msgList, String fileName)
	{
		String filePath = UiUtil.getFilesPath() + "/data/" + fileName;
		String parentFilePath = SystemUtils.getParentPath(filePath);
		
		File parentFile = new File(parentFilePath);
		if (!parentFile.exists())
		{
			parentFile.mkdirs();
		}
		
		File file = new File(filePath);
		if (!file.exists())
		{
			try 
			{
				// If createNewFile returns false or throws, the save ends with nothing written.
				if(!file.createNewFile())
				{
					return;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				return;
			}
		}
			
		ObjectOutputStream os = null;
		
		try 
		{
			// Opening the stream truncates any earlier contents, so the file holds only the
			// current list.
			os = new ObjectOutputStream(new FileOutputStream(file));
			os.writeObject(msgList.toArray(new UserPost[msgList.size()]));
		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (os != null)
			{
				try 
				{
					os.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}			
		}
	}

	/**
	 * Same steps as saveCommentMsgs, storing a MediaPost array for loadPraiseMsgs to read back.
	 */
	private void savePraiseMsgs(List<MediaPost> msgList, String fileName)
	{
		String filePath = UiUtil.getFilesPath() + "/data/" + fileName;
		String parentFilePath = SystemUtils.getParentPath(filePath);
		
		File parentFile = new File(parentFilePath);
		if (!parentFile.exists())
		{
			parentFile.mkdirs();
		}
		
		File file = new File(filePath);
		if (!file.exists())
		{
			try 
			{
				if(!file.createNewFile())
				{
					return;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				return;
			}
		}
			
		ObjectOutputStream os = null;
		
		try 
		{
			os = new ObjectOutputStream(new FileOutputStream(file));
			os.writeObject(msgList.toArray(new MediaPost[msgList.size()]));
		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (os != null)
			{
				try 
				{
					os.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}			
		}
	}

	
	/**
	 * Unlike the comment and praise saves, a null or empty list returns before touching disk, so
	 * an existing file keeps its earlier contents.
	 */
	private void saveMeMsgs(List<Reply> msgList, String fileName)
	{
		if (msgList == null || msgList.size() == 0)
		{
			return;
		}
		
		String filePath = UiUtil.getFilesPath() + "/data/" + fileName;
		String parentFilePath = SystemUtils.getParentPath(filePath);
		
		File parentFile = new File(parentFilePath);
		if (!parentFile.exists())
		{
			parentFile.mkdirs();
		}
		
		File file = new File(filePath);
		if (!file.exists())
		{
			try 
			{
				if(!file.createNewFile())
				{
					return;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				return;
			}
		}
			
		ObjectOutputStream os = null;
		
		try 
		{
			os = new ObjectOutputStream(new FileOutputStream(file));
			os.writeObject(msgList.toArray(new Reply[msgList.size()]));
		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (os != null)
			{
				try 
				{
					os.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}			
		}
	}

	
	/**
	 * Serves both the team and the active list, and the file name picks which file is written. A
	 * null or empty list returns early, as in saveMeMsgs.
	 */
	private void saveTeamMsgs(List<Post> msgList, String fileName)
	{
		if (msgList == null || msgList.size() == 0)
		{
			return;
		}
		
		String filePath = UiUtil.getFilesPath() + "/data/" + fileName;
		String parentFilePath = SystemUtils.getParentPath(filePath);
		
		File parentFile = new File(parentFilePath);
		if (!parentFile.exists())
		{
			parentFile.mkdirs();
		}
		
		File file = new File(filePath);
		if (!file.exists())
		{
			try 
			{
				if(!file.createNewFile())
				{
					return;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				return;
			}
		}
			
		ObjectOutputStream os = null;
		
		try 
		{
			os = new ObjectOutputStream(new FileOutputStream(file));
			os.writeObject(msgList.toArray(new Post[msgList.size()]));
		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (os != null)
			{
				try 
				{
					os.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}			
		}
	}

	/**
	 * Each load replaces its list only when the file exists and holds a readable array of the
	 * expected type.
	 */
	private void loadAllMessages()
	{
		loadTeamMsgs(teamMsgs, "user_team_msg.txt");
		
		loadTeamMsgs(activeMsgs, "user_active_msg.txt");
		
		loadCommentMsgs(commentMsgs, "user_comment_msg.txt");
		
		loadPraiseMsgs(praiseMsgs, "user_praise_msg.txt");
		
		loadMeMsgs(meMsgs, "user_me_msg.txt");
	}
	
	public void addMeMsg(Reply msg)
	{
		// Copies only content, date and id. With 101 entries stored, the oldest is removed first,
		// so the list stays at 101.
		Reply newMsg = new Reply();
		newMsg.mContent = msg.mContent;
		newMsg.mDate = msg.mDate;
		newMsg.mID = msg.mID;
		if (meMsgs.size() > 100)
		{
			meMsgs.remove(0);
		}
		meMsgs.add(newMsg);
		meDirty = true;
	}
	
	public void addTeamMsg(Post msg)
	{
		appendCapped(teamMsgs, msg);
		teamDirty = true;
	}
	
	public void addPraiseMsg(MediaPost msg)
	{
		// Copies the five fields shown into a new MediaPost and applies the same cap of 101
		// entries.
		MediaPost newMsg = new MediaPost();
		newMsg.mContent = msg.mContent;
		newMsg.mDate = msg.mDate;
		newMsg.mMediaLink = msg.mMediaLink;
		newMsg.mType = msg.mType;
		newMsg.mSiteID = msg.mSiteID;
		if (praiseMsgs.size() > 100)
		{
			praiseMsgs.remove(0);
		}
		praiseMsgs.add(newMsg);
		praiseDirty = true;
	}
	
	public void addCommentMsg(UserPost msg)
	{
		// Copies seven fields, including both user id fields, and trims the oldest entry the same
		// way as the other add methods.
		UserPost newMsg = new UserPost();
		newMsg.mContent = msg.mContent;
		newMsg.mDate = msg.mDate;
		newMsg.mMediaLink = msg.mMediaLink;
		newMsg.mType = msg.mType;
		newMsg.mSiteID = msg.mSiteID;
		newMsg.mUserIDTxt = msg.mUserIDTxt;
		newMsg.mUserID = msg.mUserID;
		if (commentMsgs.size() > 100)
		{
			commentMsgs.remove(0);
		}
		commentMsgs.add(newMsg);
		commentDirty = true;
	}
	
	/**
	 * Reads the single UserPost array written by saveCommentMsgs. A missing file returns with the
	 * list untouched.
	 */
	public void loadCommentMsgs(List<UserPost> msgList, String fileName)
	{
		String filePath = UiUtil.getFilesPath() + "/data/" + fileName;
		
		File file = new File(filePath);
		if (!file.exists())
		{
			return;
		}
		
		ObjectInputStream is = null;
		try
		{
			is = new ObjectInputStream(new FileInputStream(file));
			// A file holding another type fails this cast. The exception is printed, and the list
			// is kept as it was because clearing comes later.
			UserPost[] msgs = (UserPost[])is.readObject();
			if (msgs != null)
			{
				List<UserPost> tempList = Arrays.asList(msgs);
				// Clearing only after a successful read means entries added before initialize are
				// dropped whenever a file exists, so initialize comes before any add.
				msgList.clear();
				for (UserPost msg : tempList)
				{
					// Fresh copies hold only these fields, matching what addCommentMsg copies.
					UserPost newMsg = new UserPost();
					newMsg.mContent = msg.mContent;
					newMsg.mDate = msg.mDate;
					newMsg.mMediaLink = msg.mMediaLink;
					newMsg.mType = msg.mType;
					newMsg.mSiteID = msg.mSiteID;
					newMsg.mUserID = msg.mUserID;
					newMsg.mUserIDTxt = msg.mUserIDTxt;
					msgList.add(newMsg);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}	

	
	public void addActiveMsg(Post msg)
	{
		appendCapped(activeMsgs, msg);
		activeDirty = true;
	}
	
	
	/**
	 * Follows loadCommentMsgs for MediaPost arrays, copying five fields per entry.
	 */
	public void loadPraiseMsgs(List<MediaPost> msgList, String fileName)
	{
		String filePath = UiUtil.getFilesPath() + "/data/" + fileName;
		
		File file = new File(filePath);
		if (!file.exists())
		{
			return;
		}
		
		ObjectInputStream is = null;
		try
		{
			is = new ObjectInputStream(new FileInputStream(file));
			MediaPost[] msgs = (MediaPost[])is.readObject();
			if (msgs != null)
			{
				List<MediaPost> tempList = Arrays.asList(msgs);
				msgList.clear();
				for (MediaPost msg : tempList)
				{
					MediaPost newMsg = new MediaPost();
					newMsg.mContent = msg.mContent;
					newMsg.mDate = msg.mDate;
					newMsg.mMediaLink = msg.mMediaLink;
					newMsg.mType = msg.mType;
					newMsg.mSiteID = msg.mSiteID;
					msgList.add(newMsg);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public boolean initialize()
	{
		// Always returns true, because read errors are printed inside the loaders and not reported
		// here.
		loadAllMessages();
		return true;
	}
	
	
	public void saveDirtyMessages()
	{
		// Lists are written in a fixed order, each only if its flag is set, and each flag is reset
		// right after its save call.
		if (teamDirty)
		{
			saveTeamMsgs(teamMsgs, "user_team_msg.txt");
			teamDirty = false;
		}
		if (activeDirty)
		{
			// Active messages reuse the Post save helper with their own file.
			saveTeamMsgs(activeMsgs, "user_active_msg.txt");
			activeDirty = false;
		}
		if (commentDirty)
		{
			saveCommentMsgs(commentMsgs, "user_comment_msg.txt");
			commentDirty = false;
		}
		if (praiseDirty)
		{
			savePraiseMsgs(praiseMsgs, "user_praise_msg.txt");
			praiseDirty = false;
		}
		if (meDirty)
		{
			saveMeMsgs(meMsgs, "user_me_msg.txt");
			meDirty = false;
		}
	}
	
	
	/**
	 * Content, date and id are restored into each Reply.
	 */
	public void loadMeMsgs(List<Reply> msgList, String fileName)
	{
		// A missing file leaves the list untouched; otherwise this behaves like loadCommentMsgs
		// for Reply arrays.
		String filePath = UiUtil.getFilesPath() + "/data/" + fileName;
		
		File file = new File(filePath);
		
		if (!file.exists())
		{
			return;
		}		
		
		ObjectInputStream is = null;
		
		try
		{
			is = new ObjectInputStream(new FileInputStream(file));
			Reply[] msgs = (Reply[])is.readObject();
			if (msgs != null)
			{
				List<Reply> tempList = Arrays.asList(msgs);
				msgList.clear();
				for (Reply msg : tempList)
				{
					Reply newMsg = new Reply();
					newMsg.mContent = msg.mContent;
					newMsg.mDate = msg.mDate;
					newMsg.mID = msg.mID;
					msgList.add(newMsg);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}	

	
	/**
	 * Empties the five lists in memory only; the files and the dirty flags stay as they are.
	 */
	public void clearAllLists()
	{
		clearTeamList(teamMsgs);
		clearTeamList(activeMsgs);
		clearCommentList(commentMsgs);
		clearPraiseList(praiseMsgs);
		clearMeList(meMsgs);
	}
	
	
	/**
	 * Loads either Post list, with the caller's list and file name deciding which one. Only
	 * content and date survive each copy.
	 */
	public void loadTeamMsgs(List<Post> msgList, String fileName)
	{
		String filePath = UiUtil.getFilesPath() + "/data/" + fileName;
		
		File file = new File(filePath);
		
		if (!file.exists())
		{
			return;
		}		
		
		ObjectInputStream is = null;
		
		try
		{
			is = new ObjectInputStream(new FileInputStream(file));
			Post[] msgs = (Post[])is.readObject();
			if (msgs != null)
			{
				List<Post> tempList = Arrays.asList(msgs);
				msgList.clear();
				for (Post msg : tempList)
				{
					Post newMsg = new Post();
					newMsg.mContent = msg.mContent;
					newMsg.mDate = msg.mDate;
					msgList.add(newMsg);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	

	
	/**
	 * Deletes the comment file, empties the list and clears the flag so that saveDirtyMessages
	 * won't write it again.
	 */
	public void deleteCommentMsgs()
	{
		String filePath = UiUtil.getFilesPath() + "/data/user_comment_msg.txt";
		File file = new File(filePath);
		if (file.exists() && file.isFile())
		{
			file.delete();
		}
		commentMsgs.clear();
		commentDirty = false;
	}
	
	/**
	 * Same as deleteCommentMsgs for the praise file and list.
	 */
	public void deletePraiseMsgs()
	{
		String filePath = UiUtil.getFilesPath() + "/data/user_praise_msg.txt";
		File file = new File(filePath);
		if (file.exists() && file.isFile())
		{
			file.delete();
		}
		praiseMsgs.clear();
		praiseDirty = false;
	}
	
	/**
	 * Resetting the flag stops a pending save from recreating the deleted file.
	 */
	public void deleteTeamMsgs()
	{
		deleteMessageFile(teamMsgs, "user_team_msg.txt");
		teamDirty = false;
	}
	
	public void deleteActiveMsgs()
	{
		deleteMessageFile(activeMsgs, "user_active_msg.txt");
		activeDirty = false;
	}

	
	/**
	 * Same as deleteCommentMsgs for the me file and list.
	 */
	public void deleteMeMsgs()
	{
		String filePath = UiUtil.getFilesPath() + "/data/user_me_msg.txt";
		File file = new File(filePath);
		if (file.exists() && file.isFile())
		{
			file.delete();
		}
		meMsgs.clear();
		meDirty = false;
	}
	
	/**
	 * Returns the live list, not a copy. Edits made through it don't set the dirty flag, so
	 * saveDirtyMessages skips them unless an add follows.
	 */
	public List<Post> getTeamMsgs() {
		return teamMsgs;
	}

	public List<Post> getActiveMsgs() {
		return activeMsgs;
	}

	public List<UserPost> getCommentMsgs() {
		return commentMsgs;
	}

	public List<MediaPost> getPraiseMsgs() {
		return praiseMsgs;
	}

	public List<Reply> getMeMsgs() {
		return meMsgs;
	}

}
