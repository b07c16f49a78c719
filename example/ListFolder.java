import com.ixdaria.ani.SystemInfo;
import com.ixdaria.ani.util.FileUtil;
import com.ixdaria.ani.util.nix.DefaultUtil;
import com.ixdaria.ani.util.nix.NixFileList;
import com.ixdaria.ani.util.nix.NixUtil;

import java.io.File;

/**
 * The README's example: the machine, then what FileUtil says of each entry of the folder named
 * as the argument and, on Unix where NixUtil has its native library, its NixFile permission
 * string and link target type.
 */
public class ListFolder
{
	public static void main(String[] args) throws Exception
	{
		System.out.println(SystemInfo.OS_FULL_NAME + ", host " + SystemInfo.getLocalhostName() + ", "
				+ SystemInfo.getNoOfProcessor() + " processors");
		File folder = new File(args[0]).getCanonicalFile();
		for (File f : folder.listFiles())
		{
			System.out.println(f.getName() + ": exists=" + FileUtil.exists(f) + " dir=" + FileUtil.isDirectory(f)
					+ " link=" + FileUtil.isLink(f) + " target=" + FileUtil.getTargetPath(f.getPath()));
		}
		NixUtil nixUtil = SystemInfo.IS_LINUX_RELATED ? NixUtil.getInstance() : null;
		if (nixUtil != null && !(nixUtil instanceof DefaultUtil))
		{
			for (Object o : nixUtil.listFiles(folder.getPath()))
			{
				NixFileList.NixFile nf = (NixFileList.NixFile) o;
				System.out.println(nf.getName() + ": type=" + nf.getLinkType() + " " + nf.getFilePermission()
						+ " targetType=" + FileUtil.getTargetPathType(nf));
			}
		}
	}
}
