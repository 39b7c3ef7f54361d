/*
 * Lists search results in two kinds of rows. results is the full list shown, and pageResults marks
 * which of its entries are page headers. A header row shows a 1-based page number and the entry's
 * mPatternStart value. Other rows show the sentence with literal, case-insensitive matches of
 * pattern coloured. setPattern must be called before sentence rows are drawn, because
 * Pattern.quote throws on a null pattern. Tapping a sentence passes its position to the listener.
 */
package app.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.modules.SearchResult;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends BaseAdapter {

  public Context context;

  public LayoutInflater inflater;

  public ArrayList<SearchResult> results;

  /**
   * Membership is tested with contains, which relies on SearchResult.equals.
   */
  public ArrayList<SearchResult> pageResults;

  public OnPageClickListener listener;

  public static interface OnPageClickListener {
    void onPageClick(int position);
  }

  public void setListener(OnPageClickListener listener) {
    this.listener = listener;
  }

  public String pattern;

  /**
   * One shared field, reassigned on every getView call to the holder of the row being bound.
   */
  public SearchViewHolder holder;

  public SearchResultAdapter(Context context, ArrayList<SearchResult> pageResults, ArrayList<SearchResult> results) {
    this.context = context;
    this.pageResults = pageResults;
    this.results = results;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    // A null list shows no rows.
    return results == null ? 0 : results.size();
  }

  @Override
  public Object getItem(int position) {
    return results.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      holder = new SearchViewHolder();
      convertView = inflater.inflate(R.layout.search_content_item, null);

      holder.sentenceView = (TextView) convertView.findViewById(R.id.search_content_tv);
      holder.pageView = (TextView) convertView.findViewById(R.id.search_page_tv);
      holder.pageCountView = (TextView) convertView.findViewById(R.id.search_curpage_count);
      holder.pageRow = (RelativeLayout) convertView.findViewById(R.id.rd_search_page_title);

      convertView.setTag(holder);
    } else {
      holder = (SearchViewHolder) convertView.getTag();
    }

    // contains scans pageResults linearly for each row drawn.
    if (pageResults.contains(results.get(position))) {
      holder.pageRow.setVisibility(View.VISIBLE);
      holder.sentenceView.setVisibility(View.GONE);
      // mPageIndex counts from zero, so index 4 is shown as page 5.
      String page = String.format(context.getResources().getString(R.string.search_page_number), results.get(position).mPageIndex + 1 + "");
      holder.pageView.setText(page);
      // For header entries, mPatternStart is shown as the number in the count view.
      holder.pageCountView.setText(results.get(position).mPatternStart + "");
    } else {
      holder.pageRow.setVisibility(View.GONE);
      holder.sentenceView.setVisibility(View.VISIBLE);
      String text = results.get(position).mSentence;
      SpannableString spanString = new SpannableString(text);
      // The search text is matched literally, ignoring case
      Pattern patterns = Pattern.compile(Pattern.quote(pattern), Pattern.CASE_INSENSITIVE);
      Matcher matcher = patterns.matcher(spanString);
      while (matcher.find()) {
        // With mPatternStart equal to -1, each match is coloured at its own start. Otherwise every
        // match colours the same span from mPatternStart. For example, pattern "ab" in "xAbyab"
        // with -1 colours spans 1–3 and 4–6.
        int highStart = results.get(position).mPatternStart == -1 ? matcher.start() : results.get(position).mPatternStart;
        // The span length comes from the pattern, which equals the length of a literal match.
        int highEnd = highStart + pattern.length();
        spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ux_text_color_subhead_colour)), highStart, highEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.sentenceView.setText(spanString);
      }
    }

    // The listener is set again on each call so a recycled view reports its current position.
    // Header rows hide this view, so only sentence rows respond to taps.
    holder.sentenceView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onPageClick(position);
        }
      }
    });
    return convertView;
  }

  /**
   * Must be set before sentence rows are bound. The text is quoted, so regex characters in it
   * match literally.
   */
  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  public class SearchViewHolder {
    public TextView sentenceView;
    public TextView pageView;
    public TextView pageCountView;
    public RelativeLayout pageRow;
  }
}
