/*
 * Array adapter that fills each list row with a counter, a song name and an artist, taken from
 * three parallel arrays by row position. All three labels use a bold-italic font from the assets.
 * For Scrollable, the indicator is the first character of the row's name and the scroll position
 * is the child position. The row count comes from the name array, so the counter and artist arrays
 * must be at least as long.
 */
package elrirex.volumebooster.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import elrirex.volumebooster.R;

public class SongList extends ArrayAdapter<String> implements Scrollable {
	Context context;
	int layoutResourceId;
	String[] name_arry = null;
	String[] artist_arry = null;
	Integer[] song_count = null;
	LayoutInflater inflater;

	public SongList(Context context, int layoutResourceId,
			String[] name_arry, Integer[] song_count, String[] artist_arry) {
		super(context, layoutResourceId, name_arry);

		this.context = context;
		this.name_arry = name_arry;
		this.layoutResourceId = layoutResourceId;
		this.song_count = song_count;
		this.artist_arry = artist_arry;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused and only its texts are reset.
		if(convertView == null)
			convertView = inflater.inflate(layoutResourceId, parent, false);
		 TextView count = convertView.findViewById(R.id.counter);
		 count.setText(song_count[position]+".");

		 TextView name = convertView.findViewById(R.id.name);
		 name.setText(name_arry[position]);

		 TextView artist = convertView.findViewById(R.id.artist);
		 artist.setText(artist_arry[position]);

		// The font file is loaded from the assets again on every getView call.
		Typeface type = Typeface.createFromAsset(getContext().getAssets(),"fontface_bolditalic.ttf");
		 artist.setTypeface(type);
		 name.setTypeface(type);
		 count.setTypeface(type);
		 

		return convertView;
	}
	  @Override
	  public String getIndicatorForPosition(int childposition, int groupposition) {
	      // Requires a non-empty name at childposition, because charAt(0) throws on an empty
	      // string.
	      return Character.toString(name_arry[childposition].charAt(0));
	  }

	  @Override
	  public int getScrollPosition(int childposition, int groupposition) {
	      // The group position is ignored, so lists are treated as flat.
	      return childposition;
	  }

}
