package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class ProfileData extends OwnerScreen {
	public ProfileData(Connection p0) {
		super(p0, null);
		throw new UnsupportedOperationException("issue 7");
	}


	public String getOptionName(int p0) {
		throw new UnsupportedOperationException("issue 7");
	}
}
