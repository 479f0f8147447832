package proj.entry;

import java.io.InputStream;

/** A packaged archive to unpack: its stream, its type (2 library, 3 resource) and its name. */
public class ResouceEntity
{
    private final InputStream inputStream;
    private final int type;
    private final String name;

    public ResouceEntity(InputStream inputStream, int type, String name)
    {
        this.inputStream = inputStream;
        this.type = type;
        this.name = name;
    }

    public InputStream getInputStream()
    {
        return inputStream;
    }

    public int getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }
}
