/*
 * Installs the library and resource archives bundled in the APK assets when they are newer than
 * what is installed. onEntry scans top-level asset folders named like res<N> or lib<N>. If any
 * version beats the stored one, CopyThread collects the matching .zip/.smf streams into resInput
 * and posts 1005. Message 1006 comes either from the confirmation dialog built by showDialog(1005)
 * or directly when LOGININ_GAME_DIRECTLY is set; it starts UnzipThread, which extracts the
 * streams, records the new versions and posts 3. Message 3 is also posted when nothing needs
 * copying, and failures post 1004, whose dialog posts 0 on confirm.
 */
package proj.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import proj.core.GameApplication;
import proj.debug.Logger;
import proj.syjt.ResUpdateView;
import proj.ui.ConfirmDialog;
import proj.util.I18n;
import proj.util.Resources;
import proj.util.Util;
import proj.util.ZipUtil;

public class CopyAssetsState implements Constant, proj.core.State
{

    private Activity context;
    private GameApplication application;
    private Handler handler;
    private Logger logger;
    private ProgressDialog progressDialog;
    /**
     * Last progress value received through message 1002; the load bar shows half of it.
     */
    private int progress;

    private AssetManager assetManager;

    private Thread thread;

    /**
     * Top-level asset names containing res or lib whose suffix after the first three characters
     * parsed as an integer; onEntry fills it and CopyThread sorts it.
     */
    private List<String> resources;
    private Bundle bundle;
    
    /**
     * Files extracted from library archives, gathered by ZipUtil.unZipFolder and saved through
     * LibraryHelper once extraction finishes.
     */
    private ArrayList<File> librarys;
    /**
     * Installed versions, read once; -1 makes needUpdateLib/needUpdateRes treat any asset version
     * as newer.
     */
    private int resNowVersion;
    private int libNowVersion;
    /**
     * Highest asset version that contributed at least one archive, or -1 if none did; UnzipThread
     * stores it as the new installed version.
     */
    private int resAssetsVersion;
    private int libAssetsVersion;
    /**
     * Archives to extract, written by CopyThread and read by UnzipThread; type 2 marks library
     * archives and type 3 resource archives.
     */
    ArrayList<ResouceEntity> resInput = null;
    public CopyAssetsState(Activity context, Bundle bundle, Handler handler, Logger logger)
    {
        this.context = context;
        this.handler = handler;
        this.logger = logger;
        this.application = (GameApplication) context.getApplication();
        this.assetManager = context.getAssets();
        this.progressDialog = null;
        this.progress = 0;
        this.thread = null;

        this.bundle = bundle;
        this.resources = null;

        this.librarys = new ArrayList<File>();
        this.libNowVersion = LibraryHelper.getInstance().getVersion();
        this.resNowVersion = ResourceVersionHelper.getInstance().getResourceVersion();
        this.resAssetsVersion = -1;
        this.libAssetsVersion = -1;
    }

    @Override
    public void onEntry()
    {
        try
        {
            boolean needCopy = false;
            // Only the asset root is listed; an IOException here leads to message 1004.
            String[] files = assetManager.list("");

            int libVersion = -1;
            int resVersion = -1;
            //加载里面的library和资源文件res
            boolean hasAssets = false;
            this.resources = new ArrayList<String>();
            for (String f : files)
            {
                // Names are matched by substring, and a name containing res is taken as a resource
                // folder even if it also contains lib. The version is everything after the first
                // three characters, so res12 gives 12; a name like resources fails to parse, is
                // printed, and is neither recorded nor counted as an asset.
                if (f.indexOf("res") != -1 || f.indexOf("lib") != -1)
                {
                    // 如果下次打包的时候，res下面出现了额外的非资源目录，会容易报错。
                    try
                    {
                        if (f.indexOf("res") != -1)
                        {
                            resVersion = Integer.parseInt(f.substring(3));
                            // Once any folder needs an update, needCopy stays true for the rest of
                            // the scan; with installed res 4, a res5 folder sets it and a later
                            // lib folder that is not newer leaves it set.
                            if (needCopy || needUpdateRes(resVersion))
                            {
                                needCopy = true;
                            } else
                            {
                                needCopy = false;
                            }
                            hasAssets = true;
                            this.resources.add(f);
                        } else if (f.indexOf("lib") != -1)
                        {
                            libVersion = Integer.parseInt(f.substring(3));
                            if (needCopy || needUpdateLib(libVersion))
                            {
                                needCopy = true;
                            } else
                            {
                                needCopy = false;
                            }
                            hasAssets = true;
                            this.resources.add(f);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
            if (needCopy)
            {
                // run() is called directly rather than start(), so collection runs on the calling
                // thread and its 1005 message is queued before onEntry returns.
                new CopyThread().run();
            } else
            {
                if (hasAssets)
                {
                    logger.debug("libVersion:" + libVersion + ">=" + libNowVersion + ",resVersion:" + resVersion + ">=" + resNowVersion + ",unncecessarily copy assets");
                } else
                {
                    logger.debug("no assets,no need copy");
                }
                // Even when no copy is needed, the game directory is created if the local file
                // list option is on.
                if (application.getBoolean("USE_LOCAL_FILELIST"))
                {
                    File dir = new File(application.getGamePath());
                    if (!dir.exists())
                    {
                        dir.mkdirs();
                    }
                }
                // Message 3 is the same one UnzipThread posts after a successful install.
                handler.sendEmptyMessage(3);
            }
        } catch (IOException e)
        {
            logger.error(e.toString());
            handler.sendEmptyMessage(1004);
        }
    }
	/**
	 * True when no library version is installed (-1) or the candidate is strictly newer; installed
	 * 5 with asset 6 gives true, asset 5 gives false.
	 */
	private boolean needUpdateLib(int toUpdateVer){
		boolean ret = false;
		if (libNowVersion == -1 || toUpdateVer > libNowVersion){
			ret = true;
	   	}
		return ret;
	}
	/**
	 * Same rule as needUpdateLib, checked against the installed resource version.
	 */
	private boolean needUpdateRes(int toUpdateVer){
		boolean ret = false;
		if (resNowVersion == -1 || toUpdateVer > resNowVersion){
			ret = true;
	   	}
		return ret;
	}
	
    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }

    /**
     * Dismisses the progress dialog if one exists; it is also called before the I/O failure dialog
     * is built.
     */
    @Override
    public void onExit()
    {
        if (this.progressDialog != null)
        {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Returns null for 1001, for unknown ids, and for 1005 when the game is set to proceed
     * directly.
     */
    @Override
    public Dialog showDialog(int id)
    {
        AlertDialog dialog = null;
        switch (id)
        {
        case 1001:
        	ResUpdateView.setState(0);

            break;
        case 1004:
            this.onExit();
            ConfirmDialog confirmDialog1 = new ConfirmDialog(this.context)
            {
                @Override
                public boolean onClickPositive()
                {
                    // Confirming the failure dialog posts message 0.
                    CopyAssetsState.this.handler.sendEmptyMessage(0);

                    return true;
                }

                @Override
                public boolean onClickNegative()
                {
                    return true;
                }
            };
            confirmDialog1.setPositiveString(I18n.getString("confirm_dialog_positive"));
            confirmDialog1.setTitle(I18n.getString("progress_dialog_title_copy_res"));
            confirmDialog1.setMessage(I18n.getString("confirm_dialog_content_failed_io"));
            confirmDialog1.setCancelable(false);
            dialog = confirmDialog1.create();
            break;
        case 1005:
            // With this option on, extraction starts at once through 1006 without asking.
            if (this.application.getBoolean("LOGININ_GAME_DIRECTLY"))
            {
                this.handler.sendEmptyMessage(1006);
                break;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(this.context)
            {
                @Override
                public boolean onClickPositive()
                {
                    CopyAssetsState.this.handler.sendEmptyMessage(1006);

                    return true;
                }

                @Override
                public boolean onClickNegative()
                {
                    return true;
                }
            };
            confirmDialog.setPositiveString(I18n.getString("confirm_dialog_positive"));
            confirmDialog.setTitle(I18n.getString("progress_dialog_title_copy_res"));
            confirmDialog.setMessage(I18n.getString("progress_decompress_title_res_copy_now"));
            confirmDialog.setCancelable(false);
            dialog = confirmDialog.create();
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * Returns false for ids it does not handle, including the 1005 posted by CopyThread.
     */
    @Override
    public boolean handle(Message msg)
    {
        boolean ret = true;
        switch (msg.what)
        {
        case 1002:
        	ResUpdateView.setState(1);
        	// Progress from ZipUtil is halved for the load bar, so 80 shows as 40; a 1002 without
        	// data reads as 0.
        	progress = msg.getData().getInt("progress");
        	ResUpdateView.setLoadBar(progress/2);
            break;
        case 1003:
            String element = msg.getData().getString("element");
            ResUpdateView.updateBarString = element;
            break;
        case 1006:
            // A new UnzipThread is started for each 1006, and 1001 is posted right after;
            // showDialog maps that id to resetting the update view state to 0.
            this.thread = new UnzipThread();
            this.thread.start();
            this.handler.sendEmptyMessage(1001);
            break;
        default:
            ret = false;
            break;
        }
        return ret;
    }

	/**
	 * Builds resInput from the asset folders whose versions are newer than the installed ones,
	 * then posts 1005; any exception posts 1004 instead.
	 */
	class CopyThread extends Thread
	{
	    public void run()
	    {
	    	String path = null;
	    	String compressType = null;
	    	try
	        {
	            // ZipUtil will report progress as 1002 and the current entry name as 1003 through
	            // this state's handler.
	            ZipUtil.setUpdateMsg(1002, 1003);
	            ZipUtil.setHandler(handler);
	            long tc = bundle.getLong("texture_compress_mask");
	            int assetsLibVersion = 0;
	            int assetsResVersion = 0;
	            // The texture compression mask from the bundle selects which texture subfolder of
	            // a resource folder is used.
	            compressType = Util.getCompress(tc);
                resInput = new ArrayList<ResouceEntity>();
                // Oldest version first, so that a newer archive unpacks over an older one and the
                // newest version is the one recorded.
                Collections.sort(resources, new Comparator<String>()
                {
                    public int compare(String a, String b)
                    {
                        // Only the numeric suffixes are compared, so res and lib folders
                        // interleave by number, e.g. lib3, res5, res12.
                        return Integer.valueOf(a.substring(3)).compareTo(Integer.valueOf(b.substring(3)));
                    }
                });
                for (String s : resources)
                {
                	path = s;
            		if (path.indexOf("res") != -1){
            			assetsResVersion  = Integer.parseInt(path.substring(3));
            			if (needUpdateRes(assetsResVersion)){
            				String[] ff = Resources.openPath(path);
                			for (String f : ff)
                			{
	                			logger.debug("test the device support:" + f);
                				// A subfolder qualifies if it matches the device's compression
                				// type or is pkm, whichever comes first in the listing.
                				if  (f.equals(compressType) || f.equals("pkm")){
                					String[] fzips = Resources.openPath(path + File.separator + f);
                					for (String fs : fzips)
                        			{
                        				if  (fs.endsWith(".zip") || fs.endsWith(".smf")) {
                        					// Each stream is obtained here and consumed later by
                        					// UnzipThread.
                        					resInput.add(new ResouceEntity(Resources.getNotCacheResourceAsStream(path + File.separator + f + File.separator + fs), 3, fs));
                        					// Because folders are sorted ascending, this ends as
                        					// the highest resource version that supplied an
                        					// archive.
                        					resAssetsVersion = assetsResVersion;
                        				}
                        			}
                					// only the first supported texture format is used
                					break;
                				}
                			}
            			}
            		} else if (path.indexOf("lib") != -1){
            			assetsLibVersion = Integer.parseInt(path.substring(3));
            			if (needUpdateLib(assetsLibVersion)){
            				String[] ff = Resources.openPath(path);
                			for (String f : ff)
                			{
                				if  (f.endsWith(".zip") || f.endsWith(".smf")) {
                					// Library archives sit directly in the lib folder, with no
                					// texture subfolder.
                					resInput.add(new ResouceEntity(Resources.getNotCacheResourceAsStream(path + File.separator + f), 2, f));
                					libAssetsVersion = assetsLibVersion;
                				}
                			}
            			}
            		}
                }
                logger.debug("assetsLibVersion " + assetsLibVersion + "   assetsResVersion :" + assetsResVersion);
                // handle() returns false for 1005; the confirmation for it is built by
                // showDialog(1005).
                Message msg = handler.obtainMessage(1005);
                handler.sendMessage(msg);
	        } catch (Exception e)
	        {
	            logger.error(e.toString());
	            handler.sendEmptyMessage(1004);
	        }
	    }
	}
	
    /**
     * Extracts the collected archives in resInput order, saves the new library list and version
     * numbers, then posts 3.
     */
    class UnzipThread extends Thread
    {
        public void run()
        {
            logger.debug("run unzip assets thread");
            // This 1002 carries no progress value, so handle() reads 0 and resets the bar.
            Message msg = CopyAssetsState.this.handler.obtainMessage(1002);
            CopyAssetsState.this.handler.sendMessage(msg);
            try
            {
                ZipUtil.setHandler(handler);
                boolean libUpdate = false;
                boolean resUpdate = false;
                
                ArrayList<File> resNew = new ArrayList<File>();
                for (ResouceEntity sg : resInput)
                {
                	// The test uses the highest collected version of the entry's type, not the
                	// entry's own. When that type still needs updating, every collected archive of
                	// it is extracted oldest first; otherwise its stream is closed and skipped.
                	if ((sg.getType() == 2 && !needUpdateLib(libAssetsVersion)) || (sg.getType() == 3 && !needUpdateRes(resAssetsVersion))){
                		sg.getInputStream().close();
        				continue;
        			}
                    // Each archive reports progress over its own 0 to 100 range, and the bar is
                    // set to 100 when it finishes.
                    ZipUtil.setRange(0L, 100L);
                    InputStream srcInputStream = sg.getInputStream();
                    ResUpdateView.noticString = I18n.getString("progress_decompress_title_update_apk", sg.getName());

                    if (sg.getType() == 2){
                    	// Libraries go to an app-private directory named by LIBRARY_DIR and
                    	// resources to the game path; extracted files are gathered into librarys
                    	// or resNew.
                    	String dest = application.getDir(application.getString("LIBRARY_DIR"), 0).getPath();
                    	logger.debug("[dest files] :" + dest);
                    	ZipUtil.unZipFolder(srcInputStream, dest, librarys);
                    	libUpdate = true;
                    }else{
                    	String dest = application.getGamePath();
        				ZipUtil.unZipFolder(srcInputStream, dest, resNew);
        				resUpdate = true;
                    }
                    logger.debug("size:" + resInput.size() + " runnable:" + resInput);
    				ResUpdateView.setLoadBar(100);
                }
                // The library version is saved only if at least one library file was extracted.
                if (libUpdate && librarys.size() > 0){
                    LibraryHelper.getInstance().saveLibraries(librarys);
                    LibraryHelper.getInstance().saveVersion(libAssetsVersion);
                    logger.debug("update lib version to:" + libAssetsVersion);
                } else {
                	logger.debug("do not update lib version for no updating");
                }

                if (resUpdate){
                	if (application.getBoolean("USE_LOCAL_FILELIST"))
                    {
                		String resPath = application.getGamePath();
                		String[] dirs = Util.fileList(resPath);
                		if (null != dirs && dirs.length > 0){
                			for (String dir : dirs){
                				// Top-level directories of the game path whose names contain any
                				// of these substrings are deleted; a failed deletion is logged and
                				// the loop continues.
                				if (dir.indexOf("dataBin") != -1 || dir.indexOf("effect") != -1
                   					|| dir.indexOf("gameData") != -1 || dir.indexOf("text") != -1 || dir.indexOf("ui") != -1){
                					try{
                						if(Util.deleteDir(new File(resPath + File.separator + dir))){
                							logger.debug("delete dir:" + dir + " successfully!");
                                		} else {
                                			logger.warn("failed to delete dir:" + dir + "!");
                                		}
                					}catch(Exception e){
                						e.printStackTrace();
                					}
                				}
                			}
                		}
                		// With the local file list, the resource version is written together with
                		// the extracted files; if none were extracted, nothing is written.
                		if (resNew.size() > 0)
                			ResourceVersionHelper.getInstance().writeDataToVer(resAssetsVersion, resNew, true);
                		else{
                			logger.warn("while no res copy, something all right?");
                		}
                    }else{
                    	// Without the local file list, only the version is written, with no file
                    	// list.
                    	ResourceVersionHelper.getInstance().writeDataToVer(resAssetsVersion, null, true);
                    }
                } else {
                	logger.debug("do not update res version for no updating");
                }
                handler.sendEmptyMessage(3);
            } catch (InterruptedException e)
            {
                logger.error(e.toString());
            } catch (Exception e)
            {
                logger.error(e.toString());
                handler.sendEmptyMessage(1004);
            }
        }
    }
}
