package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public abstract class Packet {


}
