package com.nordenix.library.system;

import android.text.TextUtils;

import com.nordenix.library.exception.InternalError;
import com.nordenix.library.log.YHLog;
import com.nordenix.library.random.RandomString;
import android.util.Log;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.utils.ShellUtil;

import java.util.ArrayList;

/**
 * mount system utilses functions.
 */
public class Mount {
    /**
     * mount a device to a path
     *
     * @param dev    device file path
     * @param src    source path
     * @param type   type of device, ntfs, ext3, vfat...
     * @param asUser wether to mount as user.
     * @throws Exception
     */
    public static void mount(String dev, String src, String type, boolean asUser) throws Exception {
        // Arguments are passed as a separate array rather than joined into one string, so a path
        // containing spaces stays a single argument.
        ShellUtil.exec("mount", new String[]{"-t", type, dev, src}, asUser);
    }

    /**
     * remount a device.
     *
     * @param dev          device file path
     * @param src          device mount dir
     * @param options      mount options.
     * @param usePrivilege wether to use privilege to mount
     * @throws Exception
     */
    public static void remount(String dev, String src, String options, boolean usePrivilege) throws Exception {
        // The "remount," prefix is always added, so options should hold only the extra flags, e.g.
        // "rw" gives "-o remount,rw".
        ShellUtil.exec("mount", new String[]{"-o", "remount," + options, dev, src}, usePrivilege);
    }

    /**
     * umount the device by path
     *
     * @param src path of the mount dir. such as /mnt/ide/sda1
     * @throws Exception
     */
    public static void umount(String src) throws Exception {
        // Lazy unmount through busybox: the mount point is detached at once even if files on it
        // are still open.
        ShellUtil.execForResult("busybox", new String[]{"umount", "-l", src});
    }

    /**
     * find mounted dir by file path
     *
     * @param device file path of device. such as /dev/fuse,/dev/block/sda.
     * @return array of mount info. if not found, array is empty.
     * @throws InternalError if the mount command fails
     */
    public static MountInfo[] find(String device) throws InternalError {
        // Matching is an exact string compare on the device field, so "/dev/block/sda" does not
        // match "/dev/block/sda1".
        MountInfo[] mount_infos = all();
        ArrayList<MountInfo> infos = new ArrayList<>();

        for (MountInfo info : mount_infos) {
            if (info.device.equals(device)) {
                infos.add(info);
            }
        }

        return infos.toArray(new MountInfo[infos.size()]);
    }


    /**
     * list all mounted usb
     *
     * @return mount info array
     * @throws InternalError if the mount command fails
     */
    public static MountInfo[] usbs() throws InternalError {
        MountInfo[] mount_infos = all();
        ArrayList<MountInfo> infos = new ArrayList<>();

        for (MountInfo info : mount_infos) {
            // Paths starting with "/mnt/usb_storage/USB" or "/storage/USB" qualify, the same
            // prefixes that all() keeps.
            if (info.path.startsWith("/mnt/usb_storage/USB") || info.path.startsWith("/storage/USB")) { // a little tricky.
                infos.add(info);
            }
        }

        return infos.toArray(new MountInfo[infos.size()]);
    }


    /**
     * list all mounted devices.
     *
     * @return mount info array
     * @throws InternalError if the mount command fails
     */
    public static MountInfo[] all() throws InternalError {
        String[] lines;
        try {
            lines = ShellUtil.execForResult("mount", null);
        } catch (Exception e) {
            throw new InternalError(Log.getStackTraceString(e));
        }
        ArrayList<MountInfo> result = new ArrayList<>();

        for (String line : lines) {
            // FUSE lines use the "dev on path type fstype (opts)" layout, unlike the plain
            // whitespace-separated layout handled below.
            if (line.startsWith("/dev/fuse on ")) {
                int begin1 = line.indexOf(" on ");
                // lastIndexOf keeps a mount path that itself contains " type " intact up to the
                // final type marker.
                int begin2 = line.lastIndexOf(" type ");

                if (begin1 != -1 && begin2 != -1) {
                    String device = line.substring(0, begin1);
                    String path = line.substring(begin1 + 4, begin2);
                    if (path.startsWith("/storage/USB")) {
                        // Searching from just after " type " finds the option list; if " (" is
                        // absent, begin3 is -1 and substring throws.
                        int begin3 = line.indexOf(" (", begin2 + 6);
                        String type = line.substring(begin2 + 6, begin3);
                        // Only the first option is kept as the mode, e.g. "(rw,nosuid)" gives
                        // "rw".
                        String mode = line.substring(begin3 + 2).split(",")[0];

                        MountInfo info = new MountInfo(device, path, type, mode);
                        result.add(info);
                    }
                }
            } else {
                // example:
                // /dev/block/sdb1 /mnt/usb_storage/USB_DISK2/udisk0 fuseblk rw,nosuid,nodev,user_id=0,group_id=0,default_permissions,allow_other,blksize=4096
                String[] fields = line.split("\\s+");
                // Lines with fewer than four fields carry no option column and are skipped.
                if (fields.length >= 4) {
                    MountInfo info = new MountInfo(fields[0], fields[1], fields[2], fields[3].split(",")[0]);
                    // Only USB storage paths are listed, so all() never reports internal or system
                    // mounts.
                    if (info.path.startsWith("/mnt/usb_storage/USB") || info.path.startsWith("/storage/USB")) {
                        result.add(info);
                    }
                }
            }
        }

        return result.toArray(new MountInfo[result.size()]);
    }

    /**
     * check if a device is mounted.
     *
     * @param device
     * @return true if mounted. false if not mounted
     * @throws InternalError if the mount command fails
     */
    public static boolean isMounted(String device) throws InternalError {
        return find(device).length > 0;
    }

    /**
     * A trailing slash is ignored on both sides, so "/storage/USB1/" and "/storage/USB1" compare
     * equal; a null or empty dirPath returns false.
     */
    public static boolean isDirMounted(String dirPath) throws InternalError {
        if (!TextUtils.isEmpty(dirPath)) {
            if (dirPath.endsWith("/")) {
                dirPath = dirPath.substring(0, dirPath.length() - 1);
            }
            for (MountInfo info : all()) {
                String path = info.path;
                if (info.path.endsWith("/")) {
                    path = info.path.substring(0, info.path.length() - 1);
                }
                if (path.equals(dirPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get available usble disk.
     *
     * @param min minimum size(GB)
     * @return An array of mount info of usable disks.
     * @throws InternalError if the mount command fails
     */
    public static ArrayList<MountInfo> available(int min) throws InternalError {
        ArrayList<MountInfo> result = new ArrayList<>();
        for (MountInfo info : all()) {
            // The write test runs before df, so only mounts that accept a write and read back are
            // measured.
            if (info.isCompatable()) {
                Sys.DfData szInfo = Sys.df(info.path);
               YHLog.d(Mount.class.getSimpleName(), info.path + " total size : " + szInfo.TotalSize);
                // min is in GB; the long literals keep the product from overflowing int, e.g.
                // min=4 gives 4294967296 bytes.
                if (szInfo.TotalSize >= min * 1024L * 1024L * 1024L) {
                    result.add(info);
                    YHLog.d(Mount.class.getSimpleName(), "candidate : " + info);
                }
            }
        }

        return result;
    }


    public static class MountInfo {
        public String device;
        public String path;
        public String type;
        public String mode;

        static final String TEST_FILE = ".yhtext.txt";
        static final MountInfo none = new MountInfo("", "", "", "");

        public MountInfo(String device, String path, String type, String mode) {
            this.device = device;
            // The mount listing encodes a space in a path as the octal escape \040, which is
            // turned back into a real space here.
            this.path = path.replace("\\040", " ");
            this.type = type;
            this.mode = mode;
        }

        /**
         * Writes a random 40-character string to a hidden file, reads it back and deletes it; any
         * exception or mismatch means not compatible.
         */
        public boolean isCompatable() {
            boolean res;
            String rand = RandomString.randomAlphanumeric(40);
            // The random prefix makes the file name unique, so concurrent checks on the same mount
            // use different files.
            String tmpfile = path + "/." + rand + TEST_FILE;
            try {
                FileUtil.fileWrite(tmpfile, rand);
                String testText = FileUtil.fileRead(tmpfile);
                FileUtil.deleteFile(tmpfile);
                res = rand.equals(testText);
            } catch (Exception e) {
                res = false;
            }
            return res;
        }

        public static MountInfo None() {
            return none;
        }

        @Override
        public String toString() {
            // Calls df on every toString, so logging a MountInfo touches the filesystem.
            return "device=" + device + ", path=" + path + ", type=" + type + ", mode=" + mode + ", capacity=" + Sys.df(path);
        }
    }
}
